<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ page import="com.lordavex.javax.util.*" %><%
  Datastore ds = (Datastore) request.getAttribute("mainDS");
  Header header = (Header) request.getAttribute("header");
  PageNavigate nav = (PageNavigate) request.getAttribute("pageNavigate");
  boolean town = "Y".equals(request.getAttribute("townAuth"));
  String status = (String) request.getAttribute("status"), isAdmin = (String) request.getAttribute("is_admin");
%>
<html><head><title>登录帐号</title></head><body>
<form method="get" action="security.system.loginuser.userList.do">
<%= request.getAttribute("threeLevelHtml") %>
状态<select name="status"><option value="-1">全部</option><option value="1"<%= "1".equals(status) ? " selected" : "" %>>有效</option><option value="0"<%= "0".equals(status) ? " selected" : "" %>>无效</option></select>
管理员<select name="is_admin"><option value="-1">全部</option><option value="Y"<%= "Y".equals(isAdmin) ? " selected" : "" %>>是</option><option value="N"<%= "N".equals(isAdmin) ? " selected" : "" %>>不是</option></select>
登录名称或标识<input type="text" name="key_word" value="<%= h(request.getAttribute("key_word")) %>">
<input type="submit" value="查询">
</form>
<form method="post" action="security.system.loginuser.userDel.do" onsubmit="return confirm('删除选中的帐号？')">
<table border="1" cellspacing="0">
<tr><th></th><th><%= header.getHTML("login_id", "登录标识") %></th><th><%= header.getHTML("login_name", "登录名称") %></th><th>性别</th><th>办公电话</th><th>手机</th><th>电子邮件</th>
<th><%= header.getHTML("is_admin", "管理员") %></th><th><%= header.getHTML("status", "状态") %></th><th>行区</th><th>区县</th><% if (town) { %><th>城镇</th><% } %><th></th></tr>
<% for (int i = 1; i <= ds.rowCount(); i++) { String id = ds.getItemString(i, "LOGIN_ID"); %>
<tr><td><input type="checkbox" name="login_id" value="<%= h(id) %>"></td><td><%= h(id) %></td><td><%= h(ds.getItemString(i, "LOGIN_NAME")) %></td>
<td><%= h(ds.getItemString(i, "GENDER")) %></td><td><%= h(ds.getItemString(i, "OFFICE_TEL")) %></td><td><%= h(ds.getItemString(i, "MOBILE_PHONE")) %></td><td><%= h(ds.getItemString(i, "EMAIL")) %></td>
<td><%= h(ds.getItemString(i, "IS_ADMIN")) %></td><td><%= ds.getItemString(i, "status") %></td><td><%= h(ds.getItemString(i, "area_name")) %></td><td><%= h(ds.getItemString(i, "city_name")) %></td>
<% if (town) { %><td><%= h(ds.getItemString(i, "town_name")) %></td><% } %>
<td><a href="security.system.loginuser.userMod.do?login_id=<%= h(java.net.URLEncoder.encode(id, "UTF-8")) %>">修改</a></td></tr>
<% } %>
</table>
<%= nav.getHTML() %><br>
<input type="button" value="新增" onclick="location='security.system.loginuser.userAdd.do'"> <input type="submit" value="删除">
</form>
</body></html>
