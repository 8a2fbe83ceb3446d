<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %>
<html><head><title>操作失败</title></head><body>
<p>操作失败：</p>
<p class="error"><%= com.lordavex.javax.util.General.convertNullToEmpty((String) request.getAttribute("error")) %></p>
<p><a href="javascript:history.back()">返回</a></p>
</body></html>
