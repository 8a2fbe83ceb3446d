<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ page import="com.lordavex.javax.util.*" %><%
  Datastore ds = (Datastore) request.getAttribute("ds");
  Header header = (Header) request.getAttribute("header");
  PageNavigate nav = (PageNavigate) request.getAttribute("navigate");
  boolean town = "Y".equals(request.getAttribute("townAuth"));
%>
<html><head><title>角色管理</title></head><body>
<form method="get" action="security.system.usergrp.userGrpList.do">
<%= request.getAttribute("threeLevelHtml") %>
角色名称或编码<input type="text" name="search_text" value="<%= h(request.getAttribute("search_text")) %>"> <input type="submit" value="查询">
</form>
<form method="post" action="security.system.usergrp.userGrpDel.do" onsubmit="return confirm('删除选中的角色？')">
<table border="1" cellspacing="0">
<tr><th></th><th><%= header.getHTML("role_id", "角色编码") %></th><th><%= header.getHTML("role_name", "角色名称") %></th><th>成员</th><th>行区</th><th>区县</th><% if (town) { %><th>城镇</th><% } %><th></th></tr>
<% for (int i = 1; i <= ds.rowCount(); i++) { String id = ds.getItemString(i, "role_id"); %>
<tr><td><input type="checkbox" name="role_id" value="<%= h(id) %>"></td><td><%= h(id) %></td><td><%= h(ds.getItemString(i, "role_name")) %></td><td><%= h(ds.getItemString(i, "login_desc")) %></td>
<td><%= h(ds.getItemString(i, "area_name")) %></td><td><%= h(ds.getItemString(i, "city_name")) %></td><% if (town) { %><td><%= h(ds.getItemString(i, "town_name")) %></td><% } %>
<td><a href="security.system.usergrp.userGrpMod.do?role_id=<%= h(java.net.URLEncoder.encode(id, "UTF-8")) %>">修改</a></td></tr>
<% } %>
</table>
<%= nav.getHTML() %><br>
<input type="button" value="新增" onclick="location='security.system.usergrp.userGrpAdd.do'"> <input type="submit" value="删除">
</form>
</body></html>
