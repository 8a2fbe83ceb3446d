<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%
  String logoFile = (String) request.getAttribute("logoFile");
%>
<html><head><title><%= h(request.getAttribute("system.name")) %></title></head><body>
<% if (logoFile != null && logoFile.length() > 0) { %><img src="images/<%= h(logoFile) %>" alt=""><% } %>
<h1><%= h(request.getAttribute("system.name")) %></h1>
<form action="login.loginmode.do" method="post">
  用户名：<input type="text" name="name">
  <input type="submit" value="下一步">
</form>
</body></html>
