<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ page import="com.lordavex.javax.util.*" %><%
  Datastore ds = (Datastore) request.getAttribute("userauth_list");
  Header header = (Header) request.getAttribute("userauthlist_header");
  PageNavigate nav = (PageNavigate) request.getAttribute("navigate");
  boolean town = "Y".equals(request.getAttribute("townAuth"));
%>
<html><head><title>用户权限</title></head><body>
<form method="get" action="security.system.userauth.userList.do">
<%= request.getAttribute("threeLevelHtml") %>
登录标识或名称<input type="text" name="search_text" value="<%= h(request.getAttribute("search_text")) %>"> <input type="submit" value="查询">
</form>
<table border="1" cellspacing="0">
<tr><th><%= header.getHTML("login_id", "登录标识") %></th><th><%= header.getHTML("login_name", "登录名称") %></th><th>行区</th><th>区县</th><% if (town) { %><th>城镇</th><% } %><th>菜单权限</th></tr>
<% for (int i = 1; i <= ds.rowCount(); i++) { String id = java.net.URLEncoder.encode(ds.getItemString(i, "login_id"), "UTF-8"); %>
<tr><td><%= h(ds.getItemString(i, "login_id")) %></td><td><%= h(ds.getItemString(i, "login_name")) %></td><td><%= h(ds.getItemString(i, "area_name")) %></td><td><%= h(ds.getItemString(i, "city_name")) %></td>
<% if (town) { %><td><%= h(ds.getItemString(i, "town_name")) %></td><% } %>
<td><a href="security.system.userauth.userAuthMod.do?login_id=<%= h(id) %>">列表</a> <a href="security.system.userauth.userAuthNewMod.do?login_id=<%= h(id) %>">树</a></td></tr>
<% } %>
</table>
<%= nav.getHTML() %>
</body></html>
