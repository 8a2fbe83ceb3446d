<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ include file="/security/system/list.jspf" %><%@ taglib prefix="lib" uri="/WEB-INF/lordavex.tld" %><%
  // users (not admins) of the chosen area/city; each links to its area access
  Datastore ds = (Datastore) request.getAttribute("userauth_list");
  Header header = (Header) request.getAttribute("userauthlist_header");
%>
<html><head><title>地域权限</title></head><body>
<form method="get" action="dss.userinfo.areaauth.areaauthlist.do">
<% if (request.getAttribute("area_select") != null) { %><lib:area_select/><% } %>
登录标识或名称<input type="text" name="search_text" value="<%= h(request.getAttribute("search_text")) %>"> <input type="submit" value="查询">
</form>
<table border="1" cellspacing="0">
<tr><%= th(header, "a.login_id", "登录标识") %><%= th(header, "a.login_name", "用户名称") %><%= th(header, "area_name", "行区") %><%= th(header, "city_name", "区县") %><th></th></tr>
<% for (int i = 1; ds != null && i <= ds.rowCount(); i++) { %>
<tr><%= td(ds, i, "login_id") %><%= td(ds, i, "login_name") %><%= td(ds, i, "area_name") %><%= td(ds, i, "city_name") %>
<td><a href="security.system.areaauth.areaAuthMod.do?login_id=<%= h(java.net.URLEncoder.encode(ds.getItemString(i, "login_id"), "UTF-8")) %>">地域权限</a></td></tr>
<% } %>
</table>
<%= nav(request.getAttribute("navigate")) %>
</body></html>
