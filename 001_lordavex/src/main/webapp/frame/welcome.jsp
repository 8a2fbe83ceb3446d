<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>欢迎</title></head><body>
<h2>欢迎使用！</h2>
<p>请从上方和左侧的菜单选择功能。</p>
</body></html>
