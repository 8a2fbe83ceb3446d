<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%
  // ds: menus right under the module; ds2: every menu of the type, for the levels below
  Datastore ds = (Datastore) request.getAttribute("ds");
  Datastore ds2 = (Datastore) request.getAttribute("ds2");
%>
<html><head><title>菜单</title></head><body>
<b><%= h(request.getAttribute("modle_name")) %></b>
<ul>
<% for (int i = 1; ds != null && i <= ds.rowCount(); i++) {
     String url = ds.getItemString(i, "url"); %>
  <li><% if (url == null) { %><%= h(ds.getItemString(i, "menu_name")) %><% } else { %><a href="<%= h(url) %>" target="main"><%= h(ds.getItemString(i, "menu_name")) %></a><% } %>
    <ul><%= tree(ds2, ds.getItemString(i, "menu_id")) %></ul></li>
<% } %>
</ul>
</body></html>
