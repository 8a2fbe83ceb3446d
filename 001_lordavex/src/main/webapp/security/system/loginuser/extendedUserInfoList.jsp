<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ page import="com.lordavex.javax.util.*" %><%
  Datastore ds = (Datastore) request.getAttribute("ds");
  Header header = (Header) request.getAttribute("header");
  PageNavigate nav = (PageNavigate) request.getAttribute("navigator");
%>
<html><head><title>用户扩展属性</title></head><body>
<form method="get" action="security.system.loginuser.extendedUserInfo.do">
<input type="hidden" name="operation" value="1">
名称<input type="text" name="_name" value="<%= h(request.getAttribute("name")) %>"> <input type="submit" value="查询">
</form>
<form method="post" action="security.system.loginuser.extendedUserInfo.do" onsubmit="return confirm('停用选中的属性？')">
<input type="hidden" name="operation" value="4">
<table border="1" cellspacing="0">
<tr><th></th><th><%= header.getHTML("id", "编号") %></th><th><%= header.getHTML("name", "名称") %></th><th><%= header.getHTML("is_valid", "有效") %></th><th></th></tr>
<% for (int i = 1; i <= ds.rowCount(); i++) { String id = ds.getItemString(i, "id"); %>
<tr><td><input type="checkbox" name="id" value="<%= h(id) %>"></td><td><%= h(id) %></td><td><%= h(ds.getItemString(i, "name")) %></td><td><%= h(ds.getItemString(i, "is_valid")) %></td>
<td><a href="security.system.loginuser.extendedUserInfo.do?operation=3&amp;id=<%= h(java.net.URLEncoder.encode(id, "UTF-8")) %>">修改</a></td></tr>
<% } %>
</table>
<%= nav.getHTML() %><br>
<input type="button" value="新增" onclick="location='security.system.loginuser.extendedUserInfo.do?operation=2'"> <input type="submit" value="删除">
</form>
</body></html>
