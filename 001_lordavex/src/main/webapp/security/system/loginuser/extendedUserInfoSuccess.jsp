<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>操作成功</title>
<script type="text/javascript">setTimeout(function () { location = 'security.system.loginuser.extendedUserInfo.do?operation=1'; }, 1000);</script>
</head><body>
<p>操作成功！</p>
<p><a href="security.system.loginuser.extendedUserInfo.do?operation=1">返回列表</a></p>
</body></html>
