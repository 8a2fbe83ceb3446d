<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ include file="/security/system/list.jspf" %><%@ taglib prefix="lib" uri="/WEB-INF/lordavex.tld" %><%
  Datastore ds = (Datastore) request.getAttribute("ds");
  boolean town = "Y".equals(request.getAttribute("townAuth"));
  Header header = (Header) request.getAttribute("header");
  boolean hm = request.getAttribute("hour_minute_select") != null;
%>
<html><head><title>地域访问排行</title></head><body>
<form method="get" action="security.system.log.areaReaderOrder.do">
开始日期<input type="text" name="start_day" size="10" value="<%= h(request.getAttribute("start_day")) %>">
结束日期<input type="text" name="end_day" size="10" value="<%= h(request.getAttribute("end_day")) %>"> (yyyy-mm-dd)
<input type="checkbox" name="is_admin" value="1" <%= raw(request.getAttribute("admin_checked")) %>>含管理员
<input type="submit" value="查询"> <button type="submit" name="OutputExcel" value="true">导出Excel</button>
</form>
<%@ include file="areaReaderOrder_table.jspf" %>
<%= nav(request.getAttribute("navigate")) %>
</body></html>
