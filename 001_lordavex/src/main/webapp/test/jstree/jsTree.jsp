<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="lib" uri="/WEB-INF/lordavex.tld" %>
<html><head><title>商品分类树</title>
<script type="text/javascript" src="js/jstree.js"></script>
</head><body>
<h3>商品分类</h3>
<div id="tree"></div>
<script type="text/javascript">
var dTree = new JSTree("dTree", document.getElementById("tree"), "test.jstree.childNode.do");
<lib:jsTree name="category_tree" isDynamicTree="true"/>
</script>
</body></html>
