<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ include file="/security/system/list.jspf" %>
<html><head><title>地域权限</title>
<script type="text/javascript">
// tick the boxes of the areas/cities the user already has (menu_str: '[area,city]',...)
window.onload = function () {
  var granted = [<%= raw(request.getAttribute("menu_str")) %>];
  var boxes = document.getElementsByTagName('input');
  for (var i = 0; i < boxes.length; i++)
    if (boxes[i].type == 'checkbox' && granted.indexOf(boxes[i].value) >= 0) boxes[i].checked = true;
};
</script>
</head><body>
<p>用户：<%= h(request.getAttribute("login_id")) %> <%= h(request.getAttribute("login_name")) %></p>
<form method="post" action="security.system.areaauth.areaAuthModSave.do">
<input type="hidden" name="login_id" value="<%= h(request.getAttribute("login_id")) %>">
<%= raw(request.getAttribute("auth_str")) %>
<input type="submit" value="保存"> <input type="button" value="返回" onclick="history.back()">
</form>
</body></html>
