<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%
  String menuType = (String) request.getAttribute("menu_type");
  Datastore menuLevel1 = (Datastore) request.getAttribute("menuLevel1");
  String logoutUrl = (String) request.getAttribute("frame.logout.url");
  if (logoutUrl == null || logoutUrl.length() == 0) logoutUrl = "logout.logout.do";
  String menuUrl = "frame.menu01.do?menu_type=" + java.net.URLEncoder.encode(menuType == null ? "" : menuType, "UTF-8") + "&module_id=";
%>
<html><head><title><%= h(request.getAttribute("menu_type_name")) %></title>
<script type="text/javascript">
// opens a first-level menu: its tree in the left frame, its page in the main frame
function openMenu(menuId, url) {
  parent.left.location = '<%= js(menuUrl) %>' + encodeURIComponent(menuId);
  if (url) parent.main.location = url;
}
function addFavorite() {
  var m = parent.main;
  var name = prompt('收藏名称', m.document.title || '');
  if (name) m.location = 'frame.addfavorite.do?targetUrl=' + encodeURIComponent(m.location.href) + '&targetName=' + encodeURIComponent(name);
}
<% if ("true".equals(request.getAttribute("hasFirstModule"))) { %>
window.onload = function () { openMenu('<%= js(request.getAttribute("firstMenuID")) %>', '<%= js(request.getAttribute("firstURL")) %>'); };
<% } %>
</script>
</head><body>
<img src="images/<%= h(request.getAttribute("frame.logo")) %>" alt="">
<b><%= h(request.getAttribute("menu_type_name")) %></b> <%= h(request.getAttribute("today")) %>
<div class="menu">
<% for (int i = 1; menuLevel1 != null && i <= menuLevel1.rowCount(); i++) { %>
  <a href="#" onclick="openMenu('<%= h(js(menuLevel1.getItemString(i, "menu_id"))) %>', '<%= h(js(menuLevel1.getItemString(i, "url"))) %>'); return false;"><%= h(menuLevel1.getItemString(i, "menu_name")) %></a> |
<% } %>
  <a href="<%= h(menuUrl) %>BB" target="left">收藏夹</a> |
  <a href="#" onclick="addFavorite(); return false;">加入收藏</a> |
  <a href="password.password.do" target="main">修改密码</a> |
  <a href="userinfo.userinfo.do" target="main">个人信息</a> |
<% if (!"0".equals(com.lordavex.security.util.SysParam.constMap.get("var.frameupgradearea.flag"))) { %>
  <a href="userinfo.changearea.do" target="main">切换地域</a> |
<% } %>
  <a href="<%= h(logoutUrl) %>" target="_top">退出</a>
</div>
</body></html>
