<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ include file="/security/system/list.jspf" %><%@ taglib prefix="lib" uri="/WEB-INF/lordavex.tld" %><%
  Datastore ds = (Datastore) request.getAttribute("ds1");
  boolean town = "Y".equals(request.getAttribute("townAuth"));
  Header header = (Header) request.getAttribute("header");
  boolean hm = request.getAttribute("hour_minute_select") != null;
%>
<html><head><title>登录日志</title></head><body>
<form method="get" action="security.system.log.visitLog.do">
<%= raw(request.getAttribute("threeLevelHtml")) %><br>
用户<input type="text" name="login_name" value="<%= h(request.getAttribute("login_name")) %>">
状态<select name="user_stat"><% String st = String.valueOf(request.getAttribute("user_stat")); String[][] sts = {{"-1", "全部"}, {"0", "下线"}, {"1", "在线"}, {"2", "离开"}};
  for (String[] s : sts) { %><option value="<%= s[0] %>"<%= s[0].equals(st) ? " selected" : "" %>><%= s[1] %></option><% } %></select>
IP<input type="text" name="login_ip" value="<%= h(request.getAttribute("login_ip")) %>">
<input type="checkbox" name="is_admin" value="1" <%= raw(request.getAttribute("admin_checked")) %>>含管理员<br>
登录<input type="text" name="login_day" size="10" value="<%= h(request.getAttribute("login_day")) %>"><% if (hm) { %><lib:hour_minute_select hourID="login_hour" minuteID="login_min"/><% } %>
退出<input type="text" name="logout_day" size="10" value="<%= h(request.getAttribute("logout_day")) %>"><% if (hm) { %><lib:hour_minute_select hourID="logout_hour" minuteID="logout_min"/><% } %> (yyyy-mm-dd)
<input type="submit" value="查询"> <button type="submit" name="OutputExcel" value="true">导出Excel</button>
</form>
<%@ include file="visitLog_table.jspf" %>
<%= nav(request.getAttribute("navigate")) %>
</body></html>
