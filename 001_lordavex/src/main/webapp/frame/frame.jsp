<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%
  String menuType = java.net.URLEncoder.encode((String) request.getAttribute("menu_type"), "UTF-8");
%>
<html><head><title><%= h(request.getAttribute("system.name")) %></title></head>
<frameset rows="90,*,28" border="0">
  <frame name="top" src="frame.top.do?menu_type=<%= menuType %>" scrolling="no">
  <frameset id="middle" cols="200,12,*" border="0">
    <frame name="left" src="frame.menu01.do?module_id=BB&amp;menu_type=<%= menuType %>">
    <frame name="control" src="frame.menucontrol.do" scrolling="no">
    <frame name="main" src="frame.welcome.do">
  </frameset>
  <frame name="bottom" src="frame.bottom.do" scrolling="no">
</frameset>
</html>
