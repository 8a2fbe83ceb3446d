<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %>
<html><head><title>地域成员</title></head><body>
<form method="post" action="security.system.areauser.areaUserModSave.do">
<input type="hidden" name="area_id" value="<%= h(request.getAttribute("area_id")) %>">
<input type="hidden" name="city_id" value="<%= h(request.getAttribute("city_id")) %>">
<table border="1" cellspacing="0">
<tr><td>行区</td><td><%= h(request.getAttribute("area_name")) %></td></tr>
<tr><td>区县</td><td><%= h(request.getAttribute("city_name")) %></td></tr>
<%-- members_id: the ids joined by ","; members: shown; both filled by the select-users dialog --%>
<tr><td>成员</td><td><input type="hidden" name="members_id" value="<%= h(request.getAttribute("members_id")) %>">
<textarea name="members" rows="3" cols="60" readonly><%= h(request.getAttribute("members")) %></textarea>
<input type="button" value="选择用户" onclick="window.open('security.system.common.selectUsers.do?idObj=members_id&nameObj=members', 'selectUsers', 'width=600,height=500,scrollbars=yes')"></td></tr>
</table>
<input type="submit" value="保存"> <input type="button" value="返回" onclick="history.back()">
</form>
</body></html>
