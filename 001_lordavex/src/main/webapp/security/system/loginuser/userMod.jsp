<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ page import="com.lordavex.javax.util.*" %><%
  String extendHtml = (String) request.getAttribute("extendHtml");
%>
<html><head><title>修改登录帐号</title></head><body>
<form method="post" action="security.system.loginuser.userModSave.do">
<table>
<tr><td>登录标识</td><td><input type="text" name="login_id" value="<%= h(request.getAttribute("login_id")) %>" readonly></td></tr>
<tr><td>登录名称</td><td><input type="text" name="login_name" value="<%= h(request.getAttribute("login_name")) %>"></td></tr>
<%-- %%bonc1111%% means "unchanged": the save then keeps the stored hash sent in password2 --%>
<tr><td>密码</td><td><input type="password" name="password" value="%%bonc1111%%"><input type="hidden" name="password2" value="<%= h(request.getAttribute("password")) %>"></td></tr>
<tr><td>性别</td><td><%= ((CheckBoxGroup) request.getAttribute("genderGroup")).getHTML("gender") %></td></tr>
<tr><td>管理员</td><td><%= ((CheckBoxGroup) request.getAttribute("isAdminGroup")).getHTML("is_admin") %></td></tr>
<% if ("1".equals(request.getAttribute("auditor.flag"))) { %><tr><td>扩展权限</td><td><%= ((CheckBoxGroup) request.getAttribute("isAuditorGroup")).getHTML("is_auditor") %></td></tr><% } %>
<tr><td>状态</td><td><%= ((CheckBoxGroup) request.getAttribute("statusGroup")).getHTML("status") %></td></tr>
<tr><td>地域</td><td><%= request.getAttribute("getThreeLevelHtml") %></td></tr>
<% if (!"0".equals(request.getAttribute("upgradearea.flag"))) { %>
<tr><td>升级地域</td><td><select name="upgradearea_id"><%= ((Options) request.getAttribute("upgradeAreaOptions")).getHTML() %></select>
<select name="upgradecity_id"><%= ((Options) request.getAttribute("upgradeCityOptions")).getHTML() %></select></td></tr>
<% } %>
<tr><td>办公电话</td><td><input type="text" name="office_tel" value="<%= h(request.getAttribute("office_tel")) %>"></td></tr>
<tr><td>手机</td><td><input type="text" name="mobile_phone" value="<%= h(request.getAttribute("mobile_phone")) %>"></td></tr>
<tr><td>电子邮件</td><td><input type="text" name="email" value="<%= h(request.getAttribute("email")) %>"></td></tr>
<tr><td>备注</td><td><input type="text" name="remark" value="<%= h(request.getAttribute("remark")) %>"></td></tr>
<tr><td>角色</td><td><%= ((CheckBoxGroup) request.getAttribute("roleGroup")).getHTML("role_id") %><%= h(request.getAttribute("has_roles")) %></td></tr>
</table>
<%= extendHtml == null ? "" : extendHtml %>
<input type="submit" value="保存"> <input type="button" value="返回" onclick="history.back()">
</form>
<%@ include file="extendSelect.jspf" %>
</body></html>
