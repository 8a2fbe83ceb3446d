<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ include file="/security/system/list.jspf" %><%
  // the area/city pairs users sit in, with their members
  Datastore ds = (Datastore) request.getAttribute("ds");
  Header header = (Header) request.getAttribute("header");
%>
<html><head><title>地域成员</title></head><body>
<form method="get" action="security.system.areauser.areaList.do">
行区或区县名称<input type="text" name="key_word" value="<%= h(request.getAttribute("key_word")) %>"> <input type="submit" value="查询">
</form>
<table border="1" cellspacing="0">
<tr><%= th(header, "area_name", "行区") %><%= th(header, "city_name", "区县") %><th>成员</th><th></th></tr>
<% for (int i = 1; ds != null && i <= ds.rowCount(); i++) { %>
<tr><%= td(ds, i, "area_name") %><%= td(ds, i, "city_name") %><%= td(ds, i, "member_str") %>
<td><a href="security.system.areauser.areaUserMod.do?area_id=<%= h(java.net.URLEncoder.encode(String.valueOf(ds.getItemString(i, "area_id")), "UTF-8")) %>&amp;city_id=<%= h(java.net.URLEncoder.encode(String.valueOf(ds.getItemString(i, "city_id")), "UTF-8")) %>">修改成员</a></td></tr>
<% } %>
</table>
<%= nav(request.getAttribute("pageNavigate")) %>
</body></html>
