<%@ page contentType="text/plain; charset=UTF-8" import="com.lordavex.security.client.SecurityClient,com.lordavex.security.entity.Userinfo,com.lordavex.security.util.LoginUtil,com.lordavex.security.web.AccountCheck" %>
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
