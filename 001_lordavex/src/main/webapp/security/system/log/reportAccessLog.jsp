<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ include file="/security/system/list.jspf" %><%@ taglib prefix="lib" uri="/WEB-INF/lordavex.tld" %><%
  Datastore ds = (Datastore) request.getAttribute("ds");
  boolean town = "Y".equals(request.getAttribute("townAuth"));
  Header header = (Header) request.getAttribute("header");
  boolean hm = request.getAttribute("hour_minute_select") != null;
%>
<html><head><title>页面访问日志</title></head><body>
<form method="get" action="security.system.log.reportAccessLog.do">
<%= raw(request.getAttribute("threeLevelHtml")) %><br>
用户<input type="text" name="login_name" value="<%= h(request.getAttribute("login_name")) %>">
页面<input type="text" name="page_name" value="<%= h(request.getAttribute("page_name")) %>">
访问编号<input type="text" name="visit_id" value="<%= h(request.getAttribute("visit_id")) %>"><br>
开始<input type="text" name="start_day" size="10" value="<%= h(request.getAttribute("start_day")) %>"><% if (hm) { %><lib:hour_minute_select hourID="start_hour" minuteID="start_min"/><% } %>
结束<input type="text" name="end_day" size="10" value="<%= h(request.getAttribute("end_day")) %>"><% if (hm) { %><lib:hour_minute_select hourID="end_hour" minuteID="end_min"/><% } %> (yyyy-mm-dd)
<input type="submit" value="查询"> <button type="submit" name="OutputExcel" value="true">导出Excel</button>
</form>
<%@ include file="reportAccessLog_table.jspf" %>
<%= nav(request.getAttribute("navigate")) %>
</body></html>
