<%@ page contentType="application/vnd.ms-excel; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ include file="/security/system/list.jspf" %><%
  // the table of visitLog.jsp as an Excel download
  response.setHeader("Content-Disposition", "attachment; filename=visitLog.xls");
  Datastore ds = (Datastore) request.getAttribute("ds1");
  boolean town = "Y".equals(request.getAttribute("townAuth"));
  Header header = null;
%>
<html><head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>登录日志</title></head><body>
<%@ include file="visitLog_table.jspf" %>
</body></html>
