<%@ page contentType="application/vnd.ms-excel; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ include file="/security/system/list.jspf" %><%
  // the table of roleAccess.jsp as an Excel download
  response.setHeader("Content-Disposition", "attachment; filename=roleAccess.xls");
  Datastore ds = (Datastore) request.getAttribute("ds");
  boolean town = "Y".equals(request.getAttribute("townAuth"));
  Header header = null;
%>
<html><head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"><title>角色访问统计</title></head><body>
<%@ include file="roleAccess_table.jspf" %>
</body></html>
