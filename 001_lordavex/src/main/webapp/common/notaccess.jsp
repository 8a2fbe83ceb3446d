<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %>
<html><head><title>无权访问</title></head><body>
<p class="error"><%= h(request.getAttribute("error")) %></p>
<p><a href="javascript:history.back()">返回</a></p>
</body></html>
