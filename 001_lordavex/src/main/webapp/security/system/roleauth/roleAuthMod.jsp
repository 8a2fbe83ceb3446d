<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ page import="com.lordavex.javax.util.*" %><%
  String menuType = request.getParameter("menu_type");
%>
<html><head><title>角色菜单权限</title>
<%@ include file="/security/system/common/menuGrid.jspf" %>
</head><body>
<form method="get" action="security.system.roleauth.roleAuthMod.do">
角色：<%= h(request.getAttribute("role_name")) %>(<%= h(request.getAttribute("role_id")) %>)
<input type="hidden" name="role_id" value="<%= h(request.getAttribute("role_id")) %>">
菜单类型<select name="menu_type" onchange="this.form.submit()"><option value="-1">全部</option><%= ((Options) request.getAttribute("menu_type_options")).getHTML() %></select>
</form>
<form method="post" action="security.system.roleauth.roleAuthModSave.do">
<input type="hidden" name="role_id" value="<%= h(request.getAttribute("role_id")) %>">
<input type="hidden" name="menu_type" value="<%= h(menuType) %>">
<input type="hidden" name="gp_menu_num" value="<%= h(request.getAttribute("gp_menu_num")) %>">
<%= request.getAttribute("auth_str") %>
<input type="submit" value="保存"> <input type="button" value="返回" onclick="history.back()">
</form>
<script type="text/javascript">markMenus([<%= request.getAttribute("menu_str") %>]);</script>
</body></html>
