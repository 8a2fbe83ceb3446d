<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ page import="com.lordavex.security.login.util.LoginInfo" %><%
  // login form for the user's login mode: 0/1 password, 2 password and code, 3 code only.
  // Shown after login.loginmode (loginId, loginMode) and again after a failed login (errInfo, addtionalErrorMsg).
  LoginInfo loginInfo = (LoginInfo) session.getAttribute("System.LoginInfo");
  String loginId = (String) request.getAttribute("loginId");
  String loginMode = (String) request.getAttribute("loginMode");
  if (loginId == null) loginId = loginInfo != null ? loginInfo.getLoginId() : request.getParameter("name");
  if (loginMode == null) loginMode = loginInfo != null ? loginInfo.getLoginMode() : "0";
  String errInfo = (String) request.getAttribute("errInfo");
  String addtionalErrorMsg = (String) request.getAttribute("addtionalErrorMsg");
  boolean needPassword = !"3".equals(loginMode);
  boolean needCode = "2".equals(loginMode) || "3".equals(loginMode);
%>
<html><head><title>登录</title></head><body>
<% if (errInfo != null) { %><p class="error"><%= h(errInfo) %></p><% } %>
<% if (addtionalErrorMsg != null && addtionalErrorMsg.length() > 0) { %><p class="error"><%= h(addtionalErrorMsg).replace("\\n", "<br>") %></p><% } %>
<% if ("RE_SEND_VERIFYCODE".equals(request.getAttribute("msgType"))) { %><p>验证码已重新发送。</p><% } %>
<% if (request.getAttribute("msgInfo") != null) { %><p><%= h(request.getAttribute("msgInfo")) %></p><% } %>
<form action="login.login.do" method="post">
  用户名：<input type="text" name="name" value="<%= h(loginId) %>"><br>
  <% if (needPassword) { %>密码：<input type="password" name="password"><br><% } %>
  <% if (needCode) { %>验证码：<input type="text" name="verifycode">
  <a href="login.loginmode.do?name=<%= java.net.URLEncoder.encode(loginId == null ? "" : loginId, "UTF-8") %>&amp;reGetVerifyCode=true">重新获取验证码</a><br><% } %>
  <input type="submit" value="登录">
</form>
<p><a href="login.enter.do">更换用户</a></p>
</body></html>
