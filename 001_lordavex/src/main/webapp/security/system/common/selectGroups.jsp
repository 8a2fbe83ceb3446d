<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%
  Datastore ds = (Datastore) request.getAttribute("group_ds");
%>
<html><head><title>选择角色</title>
<script type="text/javascript">
// writes the ticked roles into the opener's fields idObj (ids) and nameObj (names), joined by ","
function choose() {
  var b = document.getElementsByName('role_id'), ids = [], names = [];
  for (var k = 0; k < b.length; k++) if (b[k].checked) { ids.push(b[k].value); names.push(b[k].title); }
  if (ids.length == 0) { alert('请选择角色'); return; }
  opener.document.getElementsByName('<%= js(request.getAttribute("idObj")) %>')[0].value = ids.join(',');
  opener.document.getElementsByName('<%= js(request.getAttribute("nameObj")) %>')[0].value = names.join(',');
  close();
}
</script>
</head><body>
<table>
<% for (int i = 1; ds != null && i <= ds.rowCount(); i++) { String name = h(ds.getItemString(i, "role_name")); %>
<tr><td><input type="checkbox" name="role_id" value="<%= h(ds.getItemString(i, "role_id")) %>" title="<%= name %>"></td><td><%= h(ds.getItemString(i, "role_id")) %></td><td><%= name %></td></tr>
<% } %>
</table>
<input type="button" value="确定" onclick="choose()"> <input type="button" value="取消" onclick="close()">
</body></html>
