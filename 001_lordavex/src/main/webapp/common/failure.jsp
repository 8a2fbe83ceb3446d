<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ page import="com.lordavex.javax.util.General" %><%
  // the model's message as written (it may carry <br>); a login's errInfo where there is none
  String error = General.convertNullToEmpty((String) request.getAttribute("error"));
  if (error.length() == 0) error = General.convertNullToEmpty((String) request.getAttribute("errInfo"));
%>
<html><head><title>操作失败</title></head><body>
<p>操作失败：</p>
<p class="error"><%= error %></p>
<p><a href="javascript:history.back()">返回</a></p>
</body></html>
