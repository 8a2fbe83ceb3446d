<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ page import="com.lordavex.javax.util.*" %><%
  // also the page after a save (selectsubmit=ok): the model rebuilds the tree
  String menuType = request.getParameter("menu_type");
  Object error = request.getAttribute("error");
%>
<html><head><title>角色菜单权限</title>
<%@ include file="/security/system/common/menuTree.jspf" %>
</head><body>
<% if (error != null) { %><p class="error"><%= h(error) %></p><% } else if ("ok".equals(request.getParameter("selectsubmit"))) { %><p>保存成功！</p><% } %>
<form method="get" action="security.system.roleauth.roleAuthNewMod.do">
角色：<%= h(request.getAttribute("role_name")) %>(<%= h(request.getAttribute("role_id")) %>)
<input type="hidden" name="role_id" value="<%= h(request.getAttribute("role_id")) %>">
菜单类型<select name="menu_type" onchange="this.form.submit()"><option value="-1">全部</option><%= ((Options) request.getAttribute("menu_type_options")).getHTML() %></select>
</form>
<form method="post" action="security.system.roleauth.roleAuthNewModSave.do">
<input type="hidden" name="role_id" value="<%= h(request.getAttribute("role_id")) %>">
<input type="hidden" name="menu_type" value="<%= h(menuType) %>">
<input type="hidden" name="selectsubmit" value="ok">
<%= request.getAttribute("auth_str") == null ? "" : request.getAttribute("auth_str") %>
<input type="submit" value="保存"> <input type="button" value="返回" onclick="history.back()">
</form>
</body></html>
