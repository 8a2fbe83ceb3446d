<%@ page contentType="text/html; charset=UTF-8" import="java.net.HttpURLConnection,java.net.URL,java.net.URLEncoder,java.util.HashMap,java.util.Map,org.apache.http.HttpResponse,org.apache.http.util.EntityUtils,com.lordavex.security.common.ConfigurationContants,com.lordavex.security.util.CasHttpClient,com.lordavex.security.util.LoginUtil" %>
<%
	// the CAS granting ticket of the logged-in user (login and password), kept in the session as "tgt"
	HttpURLConnection tickets = (HttpURLConnection) new URL(ConfigurationContants.casUrl + "/v1/tickets").openConnection();
	tickets.setDoOutput(true);
	tickets.getOutputStream().write(("username=" + URLEncoder.encode(LoginUtil.getLoginId(request), "UTF-8")
			+ "&password=" + URLEncoder.encode(String.valueOf(request.getParameter("password")), "UTF-8")).getBytes("UTF-8"));
	String location = tickets.getHeaderField("Location");
	if (location != null) {
		session.setAttribute("tgt", location.substring(location.lastIndexOf('/') + 1));
	}
	// a service ticket for casService.jsp, which validates it and logs its user in
	Map<String, Object> params = new HashMap<String, Object>();
	params.put("from", "cas");
	HttpResponse service = CasHttpClient.doHttpGet(request.getRequestURL().toString().replace("cas.jsp", "casService.jsp"),
			request, LoginUtil.getCurrentTenantId(request), params);
%>
<html>
<head><title>CAS</title></head>
<body>
<p id="ticket">Granting ticket: <%= tickets.getResponseCode() %></p>
<p id="service">Service: <%= service == null ? "none" : service.getStatusLine().getStatusCode() + " " + EntityUtils.toString(service.getEntity(), "UTF-8") %></p>
</body>
</html>
