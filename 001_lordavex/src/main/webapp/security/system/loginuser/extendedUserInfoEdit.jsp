<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="com.lordavex.security.system.loginuser.extend.ExtendedUserInfoAction" %><%@ include file="/common/util.jspf" %><%
  // forward "add" (no ds) and "update" (ds: the row to edit)
  Datastore ds = (Datastore) request.getAttribute("ds");
  String[] cols = {"id", "name", "is_valid", "valid_regexp", "code_table", "code_column", "desc_column", "class"};
  java.util.Map<String, String> v = new java.util.HashMap<String, String>();
  for (int k = 0; k < cols.length; k++) v.put(cols[k], ds == null ? "" : h(ds.getItemString(1, cols[k])));
%>
<html><head><title>用户扩展属性</title></head><body>
<form method="post" action="security.system.loginuser.extendedUserInfo.do">
<input type="hidden" name="opened" value="1">
<input type="hidden" name="operation" value="<%= ds == null ? ExtendedUserInfoAction.OPERATION_ADD : ExtendedUserInfoAction.OPERATION_UPDATE %>">
<table>
<tr><td>编号</td><td><input type="text" name="id" value="<%= v.get("id") %>"<%= ds == null ? "" : " readonly" %>></td></tr>
<tr><td>名称</td><td><input type="text" name="name" value="<%= v.get("name") %>"></td></tr>
<tr><td>有效</td><td><select name="isValid"><option value="1">是</option><option value="0"<%= "0".equals(v.get("is_valid")) ? " selected" : "" %>>否</option></select></td></tr>
<tr><td>校验正则式</td><td><input type="text" name="validRegexp" value="<%= v.get("valid_regexp") %>"></td></tr>
<tr><td>代码表</td><td><input type="text" name="codeTable" value="<%= v.get("code_table") %>"></td></tr>
<tr><td>代码列</td><td><input type="text" name="codeColumn" value="<%= v.get("code_column") %>"></td></tr>
<tr><td>描述列</td><td><input type="text" name="descColumn" value="<%= v.get("desc_column") %>"></td></tr>
<tr><td>控件类</td><td><input type="text" name="isClass" value="<%= v.get("class") %>"></td></tr>
</table>
<input type="submit" value="保存"> <input type="button" value="返回" onclick="history.back()">
</form>
</body></html>
