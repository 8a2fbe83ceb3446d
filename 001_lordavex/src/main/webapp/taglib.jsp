<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="lib" uri="/WEB-INF/lordavex.tld" %>
<html><head><title>标签库示例</title></head><body>
<lib:tabPane id="demo-tab" width="400px">
  <lib:tabPage id="tab-param" title="系统参数">
    系统名称：<lib:sysparam constType="var.frame" constName="system.name"/>
  </lib:tabPage>
  <lib:tabPage id="tab-tree" title="分类树" onSelect="function(){document.title='分类树';}">
    <a href="test.jstree.jsTree.do">商品分类树</a>
  </lib:tabPage>
</lib:tabPane>
</body></html>
