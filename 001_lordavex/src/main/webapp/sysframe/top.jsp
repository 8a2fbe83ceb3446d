<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%
  Datastore menuLevel1 = (Datastore) request.getAttribute("menuLevel1");
  String logoutUrl = (String) request.getAttribute("sysframe.logout.url");
  if (logoutUrl == null || logoutUrl.length() == 0) logoutUrl = "logout.logout.do";
%>
<html><head><title>系统管理</title>
<script type="text/javascript">
// opens a first-level menu: its tree in the left frame, its page in the main frame
function openMenu(menuId, url) {
  parent.left.location = 'sysframe.menu.do?module_id=' + encodeURIComponent(menuId);
  if (url) parent.main.location = url;
}
<% if ("true".equals(request.getAttribute("hasFirstModule"))) { %>
window.onload = function () { openMenu('<%= js(request.getAttribute("firstMenuID")) %>', '<%= js(request.getAttribute("firstURL")) %>'); };
<% } %>
</script>
</head><body>
<img src="images/<%= h(request.getAttribute("sysframe.logo")) %>" alt="">
<b>系统管理</b> <%= h(request.getAttribute("today")) %>
<div class="menu">
<% for (int i = 1; menuLevel1 != null && i <= menuLevel1.rowCount(); i++) { %>
  <a href="#" onclick="openMenu('<%= h(js(menuLevel1.getItemString(i, "menu_id"))) %>', '<%= h(js(menuLevel1.getItemString(i, "url"))) %>'); return false;"><%= h(menuLevel1.getItemString(i, "menu_name")) %></a> |
<% } %>
  <a href="password.password.do" target="main">修改密码</a> |
  <a href="userinfo.userinfo.do" target="main">个人信息</a> |
  <a href="<%= h(logoutUrl) %>" target="_top">退出</a>
</div>
</body></html>
