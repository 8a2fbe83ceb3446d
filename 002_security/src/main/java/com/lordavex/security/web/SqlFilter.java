/*
 * Rejects a request by throwing IOException when its parameters contain listed substrings. After
 * the optional skip test it loads rule maps from XmlConverUtil. The first rule whose "url" pattern
 * matches the URI decides the outcome: the values of non-excluded parameters are joined, redirect
 * parameters are checked, and the lowercased result is searched for the rule's "pattern" pieces.
 * If no rule matches, the request passes.
 */
package com.lordavex.security.web;

import com.lordavex.security.common.XmlConverUtil;
import com.lordavex.security.util.FilterUtil;
import com.lordavex.security.util.StringUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * @desp SQL注入漏洞拦截
 * 
 */
public class SqlFilter implements Filter{

	FilterConfig filterConfig;
	
	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
	}

	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
			throws IOException, ServletException {

		HttpServletRequest req = (HttpServletRequest) servletRequest;
		HttpServletResponse res = (HttpServletResponse) servletResponse;
		String currentURL = req.getRequestURI();
		
		
		String skipUrl = this.filterConfig.getInitParameter("skipUrls");
		// A blank skipUrls turns the skip test off entirely.
		if(StringUtils.isNotBlank(skipUrl)){
			if(FilterUtil.isKip(skipUrl, currentURL)){
				chain.doFilter(req, res);
				return;
			}
		}
		
		// The rule list is reloaded on every request.
		List<Map> validateList = XmlConverUtil.xmltoList();
		if(validateList!= null && validateList.size()>0){
			for (Map map : validateList) {
				if(map.get("url") == null ){
					continue;
				}
				if(FilterUtil.isKip(map.get("url").toString(), currentURL)){
					Enumeration params = req.getParameterNames();
					String sql = "";
					while (params.hasMoreElements()) {
						//排除
						Boolean isContinue = false;
						String name = params.nextElement().toString();
						System.out.println("name========="+name);
						// "parmName" is a comma-separated list of parameter names left out of the
						// check, e.g. "content,remark".
						if(map.get("parmName")!=null){
							String[] split = map.get("parmName").toString().split(",");
							for (String parm : split) {
								if(name.equals(parm)){
									isContinue = true;
								}
							}
						}
						if(isContinue){
							continue;
						}
						String[] value = req.getParameterValues(name);
						for (String piece : value) {
							sql += piece;
						}
				        //packaging parameters on the sql. Then determine whether there are special words 
						String queryStr = req.getQueryString();
						// The query string is appended once per checked parameter, and a missing
						// one adds the text "null": POST a=1&b=2 gives "1null2null".
						sql += queryStr;
						if(name.equals("toUrl")||name.equals("service")){
							if(map.get("toPattern")!=null){
								// Here the test is inverted: a toUrl or service value must contain
								// at least one '|'-separated piece of toPattern, or it is
								// rejected.
								if(!sqlValidate(req.getParameter(name),map.get("toPattern").toString())){
				                    throw new IOException("重定向非法地址!");
				                }
							}
							if(name.equals("service")){
								System.out.println("1http————————————————error");
								String checkValue = req.getParameter(name);
								if(checkValue!=null&&!checkValue.startsWith("http")&&!checkValue.startsWith("/")){
									throw new IOException("重定向非法地址!");
								}
							}
						}
					}
					// Both sides are lowercased, and the matched rule must carry a "pattern"
					// entry.
					if(sqlValidate(sql.toLowerCase(),map.get("pattern").toString().toLowerCase())){
		                throw new IOException("您发送请求中的参数中含有非法字符,不安全的请求!");
		            }
					
					// Only the first matching rule is evaluated; later rules are never reached.
					chain.doFilter(req, res);
					
					return;
					
				}
			}
		}
		chain.doFilter(req, res);
		
	}
	
	
	/**
	 * Splits the pattern on '|' and does a plain substring search, not a regex match. A blank
	 * pattern falls back to the default list, so "a+b" returns true.
	 */
	protected static boolean sqlValidate(String sql,String pattern){
        String badStr = "--|+|union|delete|drop|update|create|where";
        if(StringUtils.isNotBlank(pattern)){
        	badStr = pattern;
        }
        String[] badStrs = badStr.split("\\|");
        for (int i = 0; i < badStrs.length; i++) {
            if (sql.indexOf( badStrs[i]) >= 0) {
                return true;
            }
        }
        return false;
    }

	public void destroy() {

	}

	
}
