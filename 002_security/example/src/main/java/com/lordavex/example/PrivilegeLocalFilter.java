package com.lordavex.example;

import com.lordavex.security.common.ConfigurationContants;
import com.lordavex.security.common.ThreadLocalContants;
import com.lordavex.security.entity.Userinfo;
import com.lordavex.security.util.LoginUtil;
import com.lordavex.security.web.UIFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * What a caller of the library hands in: ThreadLocalContants.privilegeLocal, from the logged-in
 * user, for the request (read by UIFilter's privilege service and by the SQL transforms); and, as
 * a container's login would, the user's login id as the request's remote user (read by LogFilter).
 */
public class PrivilegeLocalFilter implements Filter {

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		final Userinfo user = LoginUtil.getloginUser(request);
		if (user == null) {
			chain.doFilter(servletRequest, servletResponse);
			return;
		}
		Map<String, Object> privilege = new HashMap<String, Object>();
		privilege.put("url", request.getRequestURL().toString());
		privilege.put("systemCode", ConfigurationContants.APP_CODE);
		privilege.put("masterids", UIFilter.getMasterValues(user));
		privilege.put("currentTenantId", LoginUtil.getCurrentTenantId(request));
		privilege.put("funResourceIds", new ArrayList<String>());
		privilege.put("dataAuthFlag", Boolean.TRUE);
		privilege.put("ipAddress", LoginUtil.getIp(request));
		privilege.put("isNeedIpCheck", Boolean.FALSE);
		ThreadLocalContants.privilegeLocal.set(privilege);
		try {
			chain.doFilter(new HttpServletRequestWrapper(request) {
				public String getRemoteUser() {
					return user.getLoginId();
				}
			}, servletResponse);
		} finally {
			ThreadLocalContants.privilegeLocal.remove();
		}
	}

	public void destroy() {
	}
}
