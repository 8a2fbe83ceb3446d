<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%
  // favourites of the user: open (favorite_url is a script run in the main frame), delete, rename
  Datastore ds = (Datastore) request.getAttribute("ds");
  int rows = ds == null ? 0 : ds.rowCount();
%>
<html><head><title>收藏夹</title></head><body>
<b>收藏夹</b>
<form action="favorite.del.do" method="post">
<% for (int i = 1; i <= rows; i++) { %>
  <input type="checkbox" name="favorite_id" value="<%= h(ds.getItemString(i, "favorite_id")) %>">
  <a href="#" title="<%= h(ds.getItemString(i, "favorite_name")) %>" onclick="with (parent.main) { <%= h(ds.getItemString(i, "favorite_url")) %> } return false;"><%= h(ds.getItemString(i, "favorite_name2")) %></a><br>
<% } %>
<% if (rows > 0) { %><input type="submit" value="删除"><% } else { %><p>收藏夹为空。</p><% } %>
</form>
<% for (int i = 1; i <= rows; i++) { %>
<form action="favorite.modsave.do" method="post">
  <input type="hidden" name="favorite_id" value="<%= h(ds.getItemString(i, "favorite_id")) %>">
  <input type="text" name="favorite_name" value="<%= h(ds.getItemString(i, "favorite_name")) %>" size="12">
  <input type="submit" value="改名">
</form>
<% } %>
</body></html>
