<%@ page contentType="text/plain; charset=UTF-8" import="org.apache.commons.lang.StringUtils,com.lordavex.security.client.SecurityClient,com.lordavex.security.entity.Userinfo,com.lordavex.security.util.LoginUtil,com.lordavex.security.web.AccountCheck" %>
<%
	// CAS service: the ticket comes by GET; the user the CAS server validates it for is logged in here
	if (!"GET".equals(request.getMethod())) {
		response.sendError(405);
		return;
	}
	String loginId = AccountCheck.getLoginInfoByToken(request.getParameter("ticket"));
	Userinfo user = "".equals(loginId) ? null : SecurityClient.findUserByLoginId(loginId, request.getParameter("tenant_id"));
	if (user == null) {
		response.sendError(403);
		return;
	}
	LoginUtil.saveLoginStatus(request, response, user, request.getParameter("tenant_id"));
%>user=<%= loginId %>
<%-- the answer runs past the 8 KB that the caller's HTTP client reads with the headers: the caller reads the rest after the CAS call has returned --%>
<%= StringUtils.repeat("-", 8192) %>
