<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ page import="com.lordavex.javax.util.*" %><%
  String menuType = request.getParameter("menu_type");
  Object error = request.getAttribute("error");
%>
<html><head><title>用户菜单权限</title>
<%@ include file="/security/system/common/menuTree.jspf" %>
</head><body>
<% if (error != null) { %><p class="error"><%= h(error) %></p><% } %>
<form method="get" action="security.system.userauth.userAuthNewMod.do">
用户：<%= h(request.getAttribute("login_name")) %>(<%= h(request.getAttribute("login_id")) %>) 所属角色：<%= h(request.getAttribute("usergrp_str")) %>
<input type="hidden" name="login_id" value="<%= h(request.getAttribute("login_id")) %>">
菜单类型<select name="menu_type" onchange="this.form.submit()"><option value="-1">全部</option><%= ((Options) request.getAttribute("menu_type_options")).getHTML() %></select>
</form>
<p>绿色：已通过角色得到的菜单；红色方块：阻止访问（单击切换）</p>
<form method="post" action="security.system.userauth.userAuthNewModSave.do" onsubmit="addPrevented(this)">
<input type="hidden" name="login_id" value="<%= h(request.getAttribute("login_id")) %>">
<input type="hidden" name="menu_type" value="<%= h(menuType) %>">
<input type="hidden" name="selectsubmit" value="ok">
<%= request.getAttribute("auth_str") == null ? "" : request.getAttribute("auth_str") %>
<input type="submit" value="保存"> <input type="button" value="返回" onclick="history.back()">
</form>
</body></html>
