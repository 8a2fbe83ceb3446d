<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%
  // after a login (or an area switch): open indexURL in the whole window
  String indexURL = (String) request.getAttribute("indexURL");
  String addtionalErrorMsg = (String) request.getAttribute("addtionalErrorMsg");
  if (indexURL == null) indexURL = "login.enter.do";
%>
<html><head><title>登录</title>
<script type="text/javascript">
<% if (addtionalErrorMsg != null && addtionalErrorMsg.length() > 0) { %>alert('<%= js(addtionalErrorMsg.replace("\\n", "\n")) %>');<% } %>
top.location = '<%= js(indexURL) %>';
</script>
</head><body>
<p><a href="<%= h(indexURL) %>" target="_top">进入系统</a></p>
</body></html>
