<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/common/util.jspf" %><%@ taglib prefix="lib" uri="/WEB-INF/lordavex.tld" %>
<html><head><title>选择用户</title>
<script type="text/javascript">
// writes the ticked users into the opener's fields idObj (ids) and nameObj ("(id)name"), joined by ","
function choose() {
  var b = frames['list'].document.getElementsByName('login_id'), ids = [], names = [];
  for (var k = 0; k < b.length; k++) if (b[k].checked) { ids.push(b[k].value); names.push('(' + b[k].value + ')' + b[k].title); }
  if (ids.length == 0) { alert('请选择用户'); return; }
  opener.document.getElementsByName('<%= js(request.getAttribute("idObj")) %>')[0].value = ids.join(',');
  opener.document.getElementsByName('<%= js(request.getAttribute("nameObj")) %>')[0].value = names.join(',');
  close();
}
</script>
</head><body>
<form method="get" action="security.system.common.selectUsersList.do" target="list">
<% if (request.getAttribute("area_select") != null) { %><lib:area_select/><% } %>
登录标识或名称<input type="text" name="search_text"> <input type="submit" value="查询">
</form>
<iframe name="list" src="security.system.common.selectUsersList.do" width="100%" height="360"></iframe>
<input type="button" value="确定" onclick="choose()"> <input type="button" value="取消" onclick="close()">
</body></html>
