<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ page import="com.lordavex.javax.util.*" %><%
  String extendHtml = (String) request.getAttribute("extendHtml");
%>
<html><head><title>新增登录帐号</title></head><body>
<form method="post" action="security.system.loginuser.userAddSave.do">
<table>
<tr><td>登录标识</td><td><input type="text" name="login_id"></td></tr>
<tr><td>登录名称</td><td><input type="text" name="login_name"></td></tr>
<tr><td>密码</td><td><input type="password" name="password"></td></tr>
<tr><td>性别</td><td><%= ((CheckBoxGroup) request.getAttribute("genderGroup")).getHTML("gender") %></td></tr>
<tr><td>管理员</td><td><%= ((CheckBoxGroup) request.getAttribute("isAdminGroup")).getHTML("is_admin") %></td></tr>
<% if ("1".equals(request.getAttribute("auditor.flag"))) { %><tr><td>扩展权限</td><td><%= ((CheckBoxGroup) request.getAttribute("isAuditorGroup")).getHTML("is_auditor") %></td></tr><% } %>
<tr><td>状态</td><td><%= ((CheckBoxGroup) request.getAttribute("statusGroup")).getHTML("status") %></td></tr>
<tr><td>地域</td><td><%= request.getAttribute("getThreeLevelHtml") %></td></tr>
<% if (!"0".equals(request.getAttribute("upgradearea.flag"))) { %>
<tr><td>升级地域</td><td><select name="upgradearea_id"><%= ((Options) request.getAttribute("upgradeAreaOptions")).getHTML() %></select>
<select name="upgradecity_id"><%= ((Options) request.getAttribute("upgradeCityOptions")).getHTML() %></select></td></tr>
<% } %>
<tr><td>办公电话</td><td><input type="text" name="office_tel"></td></tr>
<tr><td>手机</td><td><input type="text" name="mobile_phone"></td></tr>
<tr><td>电子邮件</td><td><input type="text" name="email"></td></tr>
<tr><td>备注</td><td><input type="text" name="remark"></td></tr>
<tr><td>角色</td><td><%= ((CheckBoxGroup) request.getAttribute("roleGroup")).getHTML("role_id") %></td></tr>
</table>
<%= extendHtml == null ? "" : extendHtml %>
<input type="submit" value="保存"> <input type="button" value="返回" onclick="history.back()">
</form>
<%@ include file="extendSelect.jspf" %>
</body></html>
