<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %>
<html><head><title>修改密码</title></head><body>
<% if ("true".equalsIgnoreCase((String) request.getAttribute("forceModiPwd"))) { %><p>您的密码已过期或为初始密码，请修改密码。</p><% } %>
<form action="password.save.do" method="post">
  <input type="hidden" name="force_modi_pwd" value="<%= h(request.getAttribute("forceModiPwd")) %>">
  原密码：<input type="password" name="password1"><br>
  新密码：<input type="password" name="password2"><br>
  确认新密码：<input type="password" name="password3"><br>
  <input type="submit" value="保存">
</form>
</body></html>
