<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%
  Datastore ds = (Datastore) request.getAttribute("ds");
%>
<html><head><title>用户</title></head><body>
<table>
<% for (int i = 1; ds != null && i <= ds.rowCount(); i++) { String name = h(ds.getItemString(i, "login_name")); %>
<tr><td><input type="checkbox" name="login_id" value="<%= h(ds.getItemString(i, "login_id")) %>" title="<%= name %>"></td><td><%= h(ds.getItemString(i, "login_id")) %></td><td><%= name %></td></tr>
<% } %>
</table>
</body></html>
