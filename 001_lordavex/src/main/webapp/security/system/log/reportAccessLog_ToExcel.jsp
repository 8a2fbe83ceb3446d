<%@ page contentType="application/vnd.ms-excel; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ include file="/security/system/list.jspf" %><%
  // the table of reportAccessLog.jsp as an Excel download
  response.setHeader("Content-Disposition", "attachment; filename=reportAccessLog.xls");
  Datastore ds = (Datastore) request.getAttribute("ds");
  boolean town = "Y".equals(request.getAttribute("townAuth"));
  Header header = null;
%>
<html><head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>页面访问日志</title></head><body>
<%@ include file="reportAccessLog_table.jspf" %>
</body></html>
