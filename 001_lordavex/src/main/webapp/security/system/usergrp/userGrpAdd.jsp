<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %>
<html><head><title>新增角色</title></head><body>
<form method="post" action="security.system.usergrp.userGrpAddSave.do">
<table>
<tr><td>角色编码</td><td><input type="text" name="role_id"></td></tr>
<tr><td>角色名称</td><td><input type="text" name="role_name"></td></tr>
<tr><td>地域</td><td><%= request.getAttribute("threeLevelHtml") %></td></tr>
<%@ include file="selectMembers.jspf" %>
</table>
<input type="submit" value="保存"> <input type="button" value="返回" onclick="history.back()">
</form>
</body></html>
