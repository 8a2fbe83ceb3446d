<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>请登录</title>
<script type="text/javascript">top.location = 'login.enter.do';</script>
</head><body>
<p>您尚未登录或已退出，请<a href="login.enter.do" target="_top">重新登录</a>。</p>
</body></html>
