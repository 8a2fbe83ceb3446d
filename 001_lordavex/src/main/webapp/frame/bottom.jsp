<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %>
<html><head><title>状态</title><meta http-equiv="refresh" content="60"></head><body>
用户：<%= h(request.getAttribute("user_id")) %> <%= h(request.getAttribute("user_name")) %>
&nbsp; 在线用户：<%= h(request.getAttribute("online_users")) %>
</body></html>
