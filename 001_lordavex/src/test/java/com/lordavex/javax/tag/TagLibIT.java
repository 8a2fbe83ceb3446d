package com.lordavex.javax.tag;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.lordavex.security.Browser;

/**
 * HTTP tests of the tag library's example page (tabPane/tabPage, sysparam) and the demo tree
 * (jsTree tag, ChildNodeAction), against the application in Jetty.
 */
public class TagLibIT {
	static String get(String path) throws Exception {
		return new Browser().get(path);
	}

	@Test
	public void tabPaneFillsTheTemplateAndPagesJoinIt() throws Exception {
		String html = get("taglib.jsp");
		assertTrue(html, html.contains("<link type=\"text/css\" rel=\"stylesheet\" href=\"style/tab.webfx.css\"/>"));
		assertTrue(html, html.contains("<div class=\"tab-pane\" id=\"demo-tab\" style=\"width:400px;height:auto\">"));
		assertTrue(html, html.contains("tabPaneObj_demo_tab = new WebFXTabPane(document.getElementById(\"demo-tab\"));"));
		assertTrue(html, html.contains("<div class=\"tab-page\" id=\"tab-tree\"><h2 class=\"tab\">分类树</h2><div id=\"tab-tree-content\">"));
		assertTrue(html, html.contains("tabPageObj_tab_tree = tabPaneObj_demo_tab.addTabPage( document.getElementById( \"tab-tree\" ) );tabPageObj_tab_tree.onSelect="));
		assertFalse(html, html.contains("#"));
		assertTrue(get("js/tabpane.js").contains("WebFXTabPane.prototype.addTabPage"));
	}

	@Test
	public void sysparamPrintsTheSeededParameter() throws Exception {
		assertTrue(get("taglib.jsp").contains("系统名称：安全管理平台"));
	}

	@Test
	public void treePageShowsTheRootLevelOfTheDynamicTree() throws Exception {
		String html = get("test.jstree.jsTree.do");
		String food = "node_" + "1".hashCode(), daily = "node_" + "2".hashCode();
		assertTrue(html, html.contains("var " + food + " = dTree.createNode(\"食品\");\r\n" + food + ".setValue(\"1\");\r\ndTree.add(" + food + ");\r\n" + food + ".hasChild(true);"));
		assertTrue(html, html.contains(daily + ".hasChild(false);"));
		assertFalse(html, html.contains("水果"));
		assertTrue(html, html.contains(".createNode(\"\\u0022精选\\u0022商品\");"));
	}

	@Test
	public void childNodeAnswersTheChildrenOfADynamicNode() throws Exception {
		String js = get("test.jstree.childNode.do?pid=1&dtree_name=dTree");
		String fruit = "node_" + "11".hashCode(), veg = "node_" + "12".hashCode();
		assertTrue(js, js.contains("var " + fruit + " = dTree.createNode(\"水果\");\r\n" + fruit + ".setValue('11');\r\n" + fruit + ".hasChild(true);\r\ndTree.addNode(node," + fruit + ");"));
		assertTrue(js, js.contains(veg + ".setValue('12');\r\ndTree.addNode(node," + veg + ");"));
		assertFalse(js, js.contains("苹果"));
		js = get("test.jstree.childNode.do?pid=3&dtree_name=dTree");
		assertTrue(js, js.contains(".createNode(\"19\\u0022 显示器\");"));
	}
}
