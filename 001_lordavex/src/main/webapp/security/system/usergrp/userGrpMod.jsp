<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %>
<html><head><title>修改角色</title></head><body>
<form method="post" action="security.system.usergrp.userGrpModSave.do">
<table>
<tr><td>角色编码</td><td><input type="text" name="role_id" value="<%= h(request.getAttribute("role_id")) %>" readonly></td></tr>
<tr><td>角色名称</td><td><input type="text" name="role_name" value="<%= h(request.getAttribute("role_name")) %>"></td></tr>
<tr><td>地域</td><td><%= request.getAttribute("threeLevelHtml") %></td></tr>
<%@ include file="selectMembers.jspf" %>
</table>
<input type="submit" value="保存"> <input type="button" value="返回" onclick="history.back()">
</form>
</body></html>
