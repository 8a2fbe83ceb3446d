<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ page import="com.lordavex.javax.util.Options" %><%
  // the user's row of sc_login_user (its password is not shown)
  Datastore ds = (Datastore) request.getAttribute("ds");
  boolean found = ds != null && ds.rowCount() > 0;
  Options genderOptions = (Options) request.getAttribute("gender_options");
%>
<html><head><title>个人信息</title></head><body>
<form action="userinfo.save.do" method="post">
  <input type="hidden" name="forceModiPwd" value="<%= h(request.getAttribute("forceModiPwd")) %>">
  用户名：<input type="text" value="<%= found ? h(ds.getItemString(1, "login_id")) : "" %>" readonly><br>
  姓名：<input type="text" name="login_name" value="<%= found ? h(ds.getItemString(1, "login_name")) : "" %>"><br>
  性别：<select name="gender"><%= genderOptions == null ? "" : genderOptions.getHTML() %></select><br>
  办公电话：<input type="text" name="office_tel" value="<%= found ? h(ds.getItemString(1, "office_tel")) : "" %>"><br>
  手机：<input type="text" name="mobile_phone" value="<%= found ? h(ds.getItemString(1, "mobile_phone")) : "" %>"><br>
  电子邮件：<input type="text" name="email" value="<%= found ? h(ds.getItemString(1, "email")) : "" %>"><br>
  原密码：<input type="password" name="oldPwd"><br>
  新密码：<input type="password" name="password" required><br>
  <input type="submit" value="保存">
</form>
</body></html>
