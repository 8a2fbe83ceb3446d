<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%
  // either url (go there) or history (go back that many pages)
  String url = (String) request.getAttribute("url");
  String history = (String) request.getAttribute("history");
%>
<html><head><title>操作成功</title>
<script type="text/javascript">
<% if (url != null) { %>setTimeout(function () { location = '<%= js(url) %>'; }, 1000);<% } else if (history != null) { %>setTimeout(function () { history.go(<%= Integer.parseInt(history) %>); }, 1000);<% } %>
</script>
</head><body>
<p>操作成功！</p>
<% if (url != null) { %><p><a href="<%= h(url) %>">继续</a></p><% } else { %><p><a href="javascript:history.go(<%= history == null ? -1 : Integer.parseInt(history) %>)">返回</a></p><% } %>
</body></html>
