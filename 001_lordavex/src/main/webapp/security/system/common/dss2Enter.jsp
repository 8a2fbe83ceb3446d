<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%
  // enters DSS2 (dss2.content_path) as the logged-in user: posts name, password (as stored) and url there
  String path = (String) request.getAttribute("dss2.content_path");
%>
<html><head><title>进入DSS2</title></head><body>
<form method="post" action="<%= h(path) %>">
用户：<input type="text" name="name" value="<%= h(request.getAttribute("name")) %>" readonly>
<input type="hidden" name="password" value="<%= h(request.getAttribute("password")) %>">
<input type="hidden" name="url" value="<%= h(request.getAttribute("url")) %>">
<input type="submit" value="进入">
</form>
</body></html>
