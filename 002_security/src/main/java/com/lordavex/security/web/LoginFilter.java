/*
 * Lets a request continue only when a login id is present, and sends anyone not logged in to the
 * configured login URL. Skipped URIs pass untouched. For a logged-in user who is not an admin, a
 * remote account check runs unless the session attribute and a cookie, both named
 * "<loginId>_checkAccount", hold the same value. A passing check stores a fresh UUID in both
 * places, so later requests skip the remote call; a failing check redirects to the security error
 * page. The public login-log and cookie helpers are not called from doFilter.
 */
package com.lordavex.security.web;

import com.lordavex.security.client.ISecurityClient;
import com.lordavex.security.client.SecurityClientFactory;
import com.lordavex.security.entity.RestfulResult;
import com.lordavex.security.entity.Userinfo;
import com.lordavex.security.util.FilterUtil;
import com.lordavex.security.util.LoginUtil;
import com.lordavex.security.util.StringUtils;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * 
 * @desp 系统登录过滤
 * 
 */
public class LoginFilter implements Filter {
	FilterConfig config;

	private static Logger log = Logger.getLogger(LoginFilter.class);

	public void destroy() {

	}

	public void doFilter(ServletRequest sreq, ServletResponse sresp,
			FilterChain filterChain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) sreq;
		HttpServletResponse response = (HttpServletResponse) sresp;
		String loginId = LoginUtil.getLoginId(request);
		String loginUrl = config.getInitParameter("loginUrl");
		String defaultPage = config.getInitParameter("defaultPage");
		// Set before the skip test, so skipped requests also carry the defaultPage attribute.
		request.setAttribute("defaultPage", defaultPage);
		String ta_uri = request.getRequestURI();
		String skipUrl = config.getInitParameter("skipUrls");
		// Skip matching here uses the URI path only, without host or query string.
		if (FilterUtil.isKip(skipUrl, ta_uri)) {
			filterChain.doFilter(request, response);
			return;
		}
		String charset = config.getInitParameter("charset");
		charset = charset == null ? "UTF-8" : charset;
		// The encoding takes effect only if the request body has not been read yet.
		request.setCharacterEncoding(charset);
		if (loginId != null && !"".equals(loginId)) {
			boolean isCheck = true;
			//获取当前租户id
			String tenant_id=LoginUtil.getCurrentTenantId(request);
			// 判断是否为系统管理员
			Userinfo userinfo = LoginUtil.getloginUser(request);
			// Admins bypass the account check entirely; a null isAdmin counts as not admin.
			if (userinfo != null && userinfo.getIsAdmin() != null
					&& userinfo.getIsAdmin()) {
				isCheck = false;
				// 判断是否无需登录检查
			} else {
				// The check runs only when no session and cookie pair marks this login as already
				// checked, e.g. the key "alice_checkAccount".
				isCheck = !isAccountChecked(request, loginId + "_checkAccount");
			}
			if (isCheck) {
				RestfulResult restfulResult = AccountCheck
						.AccountExceptionCheck(loginId,tenant_id);
				if (!restfulResult.getSuccess()) {// check fail
					ServletContext servletContext = config.getServletContext();
					String casLogout = servletContext
							.getInitParameter("casLogout");
					String securityRoot = servletContext
							.getInitParameter("securityRoot");
					if (StringUtils.isBlank(securityRoot)) {
						securityRoot = "/security";
					}
					String message = restfulResult.getMessage();
					// A password-expiry message also passes securityRoot, giving e.g.
					// "/security/error!showError.action?flag=...PasswordExpired...&casLogout=...&securityRoot=/security".
					if (message.contains("PasswordExpired")) {// 密码过期跳转页面
						response.sendRedirect(securityRoot
								+ "/error!showError.action?flag=" + message
								+ "&casLogout=" + casLogout + "&securityRoot="
								+ securityRoot);
					} else {
						response.sendRedirect(securityRoot
								+ "/error!showError.action?flag=" + message
								+ "&casLogout=" + casLogout);
					}
					return;
				}
				// Each successful check issues a new UUID; the session attribute and the cookie
				// must carry the same value for isAccountChecked to accept the next request.
				String checkName = loginId + "_checkAccount";
				String checkId = UUID.randomUUID().toString();
				request.getSession().setAttribute(checkName, checkId);
				saveNewCookie(response, checkName, checkId);
			}
			filterChain.doFilter(request, response);
			return;
		}
		if (loginUrl != null) {
			loginUrl += (loginUrl.indexOf("?") > 0) ? "&" : "?";
			loginUrl += "defaultPage=" + defaultPage;
			response.sendRedirect(loginUrl);
		} else {
			// Without a loginUrl the request is neither redirected nor passed on, so the response
			// stays empty.
			log.error("未登录地址");
		}

	}

	public void init(FilterConfig filterConfig) throws ServletException {
		this.config = filterConfig;
	}

	/**
	 * getSession(false) avoids creating a session; the result is true only when a cookie with this
	 * name carries exactly the value stored in the session.
	 */
	private boolean isAccountChecked(HttpServletRequest request, String name) {
		HttpSession session = request.getSession(false);
		if (session == null) {
			return false;
		}
		Object id = session.getAttribute(name);
		Cookie[] cookies = request.getCookies();
		if (id == null || cookies == null) {
			return false;
		}
		for (Cookie cookie : cookies) {
			if (cookie.getName().equals(name) && id.equals(cookie.getValue())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @Title: loginLog
	 * @Description: 用户登录日志
	 * @param request
	 * @param response
	 */
	public void loginLog(HttpServletRequest request,
			HttpServletResponse response) {
		// A session attribute keyed by the login id marks that this session's login has already
		// been logged once.
		boolean hasLog = false;// 过滤同一用户的重复登录(主要是session过期后退出，刷新后会重新记录登录日志)
		final String loginId = LoginUtil.getLoginId(request);
		HttpSession session = request.getSession();
		if (loginId == null || "".equalsIgnoreCase(loginId)) {
			return;
		}
		hasLog = session.getAttribute(loginId) == null ? false : true;
		if (!hasLog) {
			session.setAttribute(loginId, loginId);
			final String ip = LoginUtil.getIp(request);
			Userinfo userinfo = LoginUtil.getloginUser(request);
			final String userName = (userinfo == null) ? null : userinfo
					.getUserName();
			final String sessionId = (session == null) ? null : session.getId();
			// The remote save runs on a new thread per first login in a session; failures are only
			// logged.
			new Thread(new Runnable() {
				public void run() {
					try {
						ISecurityClient client = SecurityClientFactory
								.createClient();
						client.saveUserLoginLog(ip, loginId, userName, sessionId);
					} catch (Exception e) {
						log.error("error",e);
					}
				}
			}).start();
		}
	}

	/**
	 * @desp 验证当前时间内是否已经检验是否异常，如果当前cookie保存成功则当前时段内不再检验帐号是否异常
	 *       如果有此cookie记录则说明已经校验密码和帐号, TRUE为已存在，FALSE为不存在
	 * @Title: findCookieIsExist
	 * @param request
	 * @param name
	 * @return boolean 返回类型
	 */
	public boolean findCookieIsExist(HttpServletRequest request, String name) {
		// Only the cookie name is compared, not its value.
		boolean isExist = false;
		Cookie[] cookies = request.getCookies();
		if (cookies == null) {
			return false;
		}
		for (Cookie cookie : cookies) {
			if (cookie.getName().equals(name)) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * @desp save UUID value
	 * @Title: saveNewCookie
	 * @param response
	 * @param name
	 */
	public void saveNewCookie(HttpServletResponse response, String name) {
		// Stores a random UUID under the given cookie name.
		String id = UUID.randomUUID().toString();
		saveNewCookie(response, name, id);
	}

	/**
	 * @desp 根据制定id记录当前状态是否异常
	 * @Title: saveNewCookie
	 * @param response
	 * @param name
	 * @param id
	 */
	public void saveNewCookie(HttpServletResponse response, String name,
			String id) {
		Cookie cookie = new Cookie(name, id);
		// Path "/" makes the browser send the cookie with every path on the host.
		cookie.setPath("/");
		response.addCookie(cookie);
	}

}
