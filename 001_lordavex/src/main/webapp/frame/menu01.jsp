<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %>
<html><head><title>菜单</title></head><body>
<ul><%= tree((Datastore) request.getAttribute("ds"), request.getParameter("module_id") == null ? "" : request.getParameter("module_id")) %></ul>
</body></html>
