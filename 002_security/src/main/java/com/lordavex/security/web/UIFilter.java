/*
 * Servlet filter that, for a logged-in non-admin user, captures the page the rest of the chain
 * writes and adds a script before the closing body tag. The script hides every element with class
 * authcontrol and then shows those whose class appears in the user's UI privileges. Requests
 * matching skipUrls, requests with no logged-in user, and admin users pass through untouched.
 * Capture works through PageResponseWrapper, whose getWriter returns a PrintWriter over an
 * in-memory CharArrayWriter held by Buffer. Only after the chain returns is that text read,
 * changed and written to the real response.
 */
package com.lordavex.security.web;

import com.lordavex.security.common.ConfigurationContants;
import com.lordavex.security.entity.Orginfo;
import com.lordavex.security.entity.Roleinfo;
import com.lordavex.security.entity.Userinfo;
import com.lordavex.security.factory.TransfromServiceFactory;
import com.lordavex.security.util.FilterUtil;
import com.lordavex.security.util.LoginUtil;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 判断用户权限，并根据用户权限输出有权限的用户界面
 */
public class UIFilter implements Filter {

	// 日志工具类
	private static Logger log = Logger.getLogger(UIFilter.class);
	/**
	 * Set in init and read on every request, so init must run before doFilter.
	 */
	private FilterConfig config;
	// 是否管理员标识
	private boolean isAdmin;

	public void init(FilterConfig filterConfig) throws ServletException {
		config = filterConfig;
	}

	public void doFilter(ServletRequest servletRequest,
			ServletResponse servletResponse, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;

		// url 跳过验证，针对静态资源文件
		String currentURL = request.getRequestURL().toString();
		// skipUrls comes from the filter's init parameters; FilterUtil.isKip decides how it is
		// matched against the full request URL.
		String skipUrl = config.getInitParameter("skipUrls");
		if (FilterUtil.isKip(skipUrl, currentURL)) {
			chain.doFilter(request, response);
			return;
		}
		Userinfo userInfo = null;
		// 获取当前登录用户
		userInfo = LoginUtil.getloginUser(request);
		String systemCode = ConfigurationContants.APP_CODE;
		String masterValue = "";
		if (userInfo != null) {
			// A null admin flag counts as false, so that user gets the privilege script.
			boolean isAdmin = (userInfo.getIsAdmin() != null) ? userInfo.getIsAdmin()
					.booleanValue() : false;
			if (!isAdmin) {
				// 重新包装以获取请求响应内容
				PageResponseWrapper prw = new PageResponseWrapper(response);
				chain.doFilter(request, prw);
				// 未经writer输出（如通过输出流下载文件）时，内容已直接写出
				if (prw.buffer.getBufferedWriter() == null) {
					return;
				}
				// 要输出的html页面
				String tmpHtml = prw.getContent();
				String retHtml = "";
				// The search runs on a lowercase copy so "</BODY>" also matches, and the index
				// found is used to split the original text.
				int index = tmpHtml.toLowerCase().indexOf("</body>");
				// 获取当前登录用户 的权限信息
				masterValue = getMasterValues(userInfo);
				// Each returned map needs a non-null "ui_class" entry, since spellJscode calls
				// toString on it.
				List<Map<String, Object>> ui_privilges_list = TransfromServiceFactory
						.getPrivilegeTransformService().findUiPrivileges(
								systemCode, masterValue);
				// 将权限信息转为jscode
				String jscode = this.spellJscode(ui_privilges_list);
				// For "<html><body>x</body></html>" the index is 13, giving
				// "<html><body>x<script…></script></body></html>". Without a body tag, the page is
				// written with no script added.
				if (index != -1) {
					// 放到html 正文</body>前
					retHtml = tmpHtml.substring(0, index) + jscode
							+ tmpHtml.substring(index);
				} else {
					retHtml = tmpHtml;
				}
				// prw only buffered the text, so it is sent here through the original response's
				// writer.
				PrintWriter writer = response.getWriter();
				writer.write(retHtml);
				writer.close();
				writer.close();
				writer.flush();
			} else {
				chain.doFilter(request, response);
			}
		} else {
			chain.doFilter(request, response);
		}
	}

	public void destroy() {
	}

	/**
	 * 再重写response的功能，创建一个内容response
	 */
	public class Buffer {
		/**
		 * Stays null until getWriter is first called; doFilter and getContent use that null to
		 * tell whether anything was written through a writer.
		 */
		private CharArrayWriter bufferedWriter;
		/**
		 * Wraps bufferedWriter, and the same instance is returned on every getWriter call, so all
		 * writes land in one array.
		 */
		private PrintWriter exposedWriter;

		/**
		 * 该函数负责输出当前response对应的所有输出流的内容
		 * 
		 * @throws IOException
		 */
		public char[] getContents() throws IOException {
			// Returns null, not an empty array, when no writer was ever requested.
			if (getBufferedWriter() != null) {
				return getBufferedWriter().toCharArray();
			}
			return null;
		}

		/**
		 * 获取exposedWriter
		 */
		public java.io.PrintWriter getWriter() {
			if (getBufferedWriter() == null) {
				bufferedWriter = new CharArrayWriter();
				exposedWriter = new PrintWriter(getBufferedWriter());
			}
			return exposedWriter;
		}

		public CharArrayWriter getBufferedWriter() {
			return bufferedWriter;
		}
	}

	/**
	 * 服务器输出内容流的包装类
	 */
	public class PageResponseWrapper extends HttpServletResponseWrapper {

		/**
		 * Kept so callers can reach the unwrapped response through getOriginalResponse.
		 */
		private HttpServletResponse originalResponse;
		private Buffer buffer;

		public PageResponseWrapper(HttpServletResponse response) {
			super(response);
			this.originalResponse = response;
			this.buffer = new Buffer();
		}

		/**
		 * Only the writer is redirected; getOutputStream still goes to the wrapped response.
		 */
		public PrintWriter getWriter() throws IOException {
			return buffer.getWriter();
		}

		/**
		 * 获取当前包装的buffer中的所有内容
		 */
		public String getContent() {

			// Gives an empty string when no writer was requested, whereas Buffer.getContents gives
			// null.
			return buffer.getBufferedWriter() != null ? buffer
					.getBufferedWriter().toString() : "";
		}

		public void close() throws IOException {
			// buffer.getWriter creates the buffer first if none exists, then it is closed.
			buffer.getWriter().close();
		}

		public void finalize() throws Throwable {
			super.finalize();
			buffer.getWriter().close();
		}

		public HttpServletResponse getOriginalResponse() {
			return originalResponse;
		}
	}

	/**
	 * @param ui_privilges_list
	 *            将权限信息转译为javascript语句的方法
	 * @return jscode 返回jscode
	 */
	private String spellJsCode(
			List<Map<String, Object>> ui_privilges_list) {

		StringBuffer buffer = new StringBuffer();

		buffer.append("<script type=\"text/javascript\">");

		// Relies on jQuery being on the page; a ui_class of "zl_admin_view_class" adds
		// jQuery(".zl_admin_view_class").show(); after the authcontrol hide.
		if (ui_privilges_list != null && ui_privilges_list.size() > 0) {
			buffer.append("jQuery(function(){jQuery(\".authcontrol\").hide();");
			// ui_privilges_list - > [ui_class="zl_admin_view_class",...]
			for (Map<String, Object> m : ui_privilges_list) {
				// The ui_class value goes into the selector string verbatim.
				buffer.append("jQuery(\"." + m.get("ui_class").toString()
						+ "\").show();");
			}
			buffer.append(" });");
		} else {
			// 没有权限隐藏所有可视组件
			buffer.append("jQuery(function(){jQuery(\".authcontrol\").hide();});");
		}
		buffer.append("</script>");
		return buffer.toString();
	}

	/**
	 * @param ui_privilges_list
	 *            将权限信息转译为javascript语句的方法
	 * @return jscode 返回jscode
	 */
	private String spellJscode(List<Map<String, Object>> ui_privilges_list) {

		StringBuffer buffer = new StringBuffer();

		buffer.append("<script type=\"text/javascript\">");
		// 页面加载后先隐藏所有受控元素，再显示有权限的元素
		if (ui_privilges_list != null && ui_privilges_list.size() > 0) {
			// Assigning window.onload replaces any onload handler the page set earlier through the
			// same property.
			buffer.append("window.onload=function(){ var elm=getElmByclass(\"authcontrol\");for(var j=0;j<elm.length;j++){ elm[j].style.display=\"none\"; }");
			// ui_privilges_list - > [ui_class="zl_admin_view_class",...]
			for (Map<String, Object> m : ui_privilges_list) {
				// Matching elements get display "inline" whatever their earlier display was.
				// Because this runs after the hide loop, an element carrying both authcontrol and
				// a granted class ends up visible.
				buffer.append(" var elm2=getElmByclass(\""+m.get("ui_class").toString()+"\") ; for(var v=0;v<elm2.length;v++){ elm2[v].style.display=\"inline\"; }");
			}
			buffer.append(" } ");
		} else {
			// 没有权限隐藏所有可视组件
			buffer.append("window.onload=function(){ var elm=getElmByclass(\"authcontrol\");for(var j=0;j<elm.length;j++){ elm[j].style.display=\"none\"; }}");
		}
		// 下面方法 为根据 class获取 元素
		buffer.append(";function getElmByclass(searchClass,node,tag) {\n" +
                    "        var classElements = new Array();\n" +
                    "        if ( node == null )\n" +
                    "            node = document;\n" +
                    "        if ( tag == null )\n" +
                    "            tag = '*';\n" +
                    "        var els = node.getElementsByTagName(tag);\n" +
                    "        var elsLen = els.length;\n" +
                    "        var pattern = new RegExp(\"(^|\\\\s)\"+searchClass+\"(\\\\s|$)\");\n" +
                    "        for (i = 0, j = 0; i < elsLen; i++) {\n" +
                    "            if ( pattern.test(els[i].className) ) {\n" +
                    "                classElements[j] = els[i];\n" +
                    "                j++;\n" +
                    "            }\n" +
                    "        }\n" +
                    "        return classElements;\n" +
                    "    }");
		// The appended getElmByclass matches searchClass as a whole space-separated word of
		// className, so "authcontrol" does not match "authcontrolx". As a function declaration it
		// exists before onload runs.
		buffer.append("</script>");
		return buffer.toString();
	}
	
	
	/**
	 * 获取当前用户角色对应的值
	 */
	public static String getMasterValues(Userinfo userinfo) {
		// 获取用户组织和角色信息
		ObjectMapper mapper = new ObjectMapper();
		// Stays "" if JSON serialisation throws.
		String masterValues = "";
		Map<String, Set<String>> mastValues = new HashMap<String, Set<String>>();
			// All three keys are always present, so the JSON has USER, ROLE and ORG even when a
			// list is empty.
			mastValues.put("USER" , new HashSet<String>());
			mastValues.put("ROLE" , new HashSet<String>());
			//添加用户组织
			mastValues.put("ORG" , new HashSet<String>());
		// getId must be non-null because toString is called on it; the sets drop duplicate ids.
		mastValues.get("USER").add(userinfo.getId().toString());
		if(userinfo.getOrgs()!=null && !(userinfo.getOrgs()).isEmpty()){
			for (Orginfo info : userinfo.getOrgs()) {
				mastValues.get("ORG").add(info.getId());
			}
		}
		if(userinfo.getRoles()!=null &&!( userinfo.getRoles()).isEmpty()){
			for (Roleinfo info : userinfo.getRoles()) {
				mastValues.get("ROLE").add(info.getId().toString());
			}
		}
		try {
			masterValues = mapper.writeValueAsString(mastValues);
		} catch (Exception e) {
			log.error("error" , e);
		}
		return masterValues;
	}
}
