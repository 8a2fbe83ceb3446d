<%@ page contentType="text/html; charset=UTF-8" import="com.lordavex.security.util.LoginUtil" %>
<html>
<head><title>Security example</title></head>
<body>
<h1>Security example</h1>
<p id="user">User: <%= LoginUtil.getLoginId(request) %></p>
<p id="tenant">Tenant: <%= LoginUtil.getCurrentTenantId(request) %></p>
<p id="locale">Locale: <%= session.getAttribute("WW_TRANS_I18N_LOCALE") %></p>
<button class="authcontrol ui_view">View</button>
<button class="authcontrol ui_edit">Edit</button>
<p><a href="tenant.jsp">Tenant and SQL</a> | <a href="index.jsp?export=csv">Export</a> | <a href="index.jsp?locale_language=en_US">English</a> | <a href="index.jsp?locale_language=zh_CN">中文</a></p>
</body>
</html>
