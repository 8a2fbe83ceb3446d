<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %>
<html><head><title><%= h(request.getAttribute("system.name")) %></title></head>
<frameset rows="90,*,28" border="0">
  <frame name="top" src="sysframe.top.do" scrolling="no">
  <frameset id="middle" cols="200,12,*" border="0">
    <frame name="left" src="about:blank">
    <frame name="control" src="sysframe.menucontrol.do" scrolling="no">
    <frame name="main" src="sysframe.welcome.do">
  </frameset>
  <frame name="bottom" src="sysframe.bottom.do" scrolling="no">
</frameset>
</html>
