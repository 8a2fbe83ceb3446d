/*
 * Answers a click on one category-tree node with script text: processParam reads the node's id and
 * the client-side tree variable's name, and processLogic queries that node's direct children and
 * prints statements that create each node, set its value to its id, mark it expandable if it has
 * children and add it to the tree.
 */
package com.lordavex.test.jstree.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.javax.util.JSTree;
import com.lordavex.security.SecurityModel;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ChildNodeModel extends SecurityModel {

	private String dTreeName = "";  //树的 名字
	private String pId = "";  //pid 旋转哪个节点，pId就是哪个节点的id
	
	private String jsStr = "";  //动态拼写的js字符串，发到前台回写
	
	public ChildNodeModel(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, BONCExAction action) {
		super(mapping, form, request, response, action);
	}

	@Override
	public void processParam() throws Exception {
		pId = General.convertNullToEmpty(request.getParameter("pid"));
		dTreeName = General.convertNullToEmpty(request.getParameter("dtree_name"));
		// The name is pasted unquoted into the script, so only a dotted chain of identifiers is
		// accepted; anything else stops the request here.
		if (!isScriptReference(dTreeName)) {
			throw new IllegalArgumentException("dtree_name");
		}
	}

	//树的名字是js中的变量引用，如 tree 或 parent.tree
	private static boolean isScriptReference(String name) {
		// Limit -1 keeps trailing empty parts: "parent.tree" gives two valid parts and passes,
		// while "tree." gives an empty last part and fails, as does an empty name.
		for (String part : name.split("\\.", -1)) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void processLogic() throws Exception {
		String sql = ""; //查询孩子节点
		String categoryID = "";
		String categoryName = "";
		String nodeName = "";  //孩子节点的名称
		int childNums = 0;
		// Single quotes in pId are doubled so the value stays within the SQL string literal;
		// child_nums counts each child's own children.
		sql = new StringBuffer("select a.category_id,a.category_name, ").append(" (select count(*) from trainning.info_good_category where parent_category_id=a.category_id) child_nums")
				.append(" from trainning.info_good_category a where a.parent_category_id='").append(pId.replace("'", "''")).append("'").toString();
		Datastore ds = dc.retrieve(sql);
		for(int i = 1; i <= ds.rowCount(); i++) {
			categoryID = ds.getItemString(i, "category_id");
			categoryName = ds.getItemString(i, "category_name");
			childNums = ds.getItemDouble(i, "child_nums").intValue();
			
			//树的孩子节点的名字为：node_ + categoryID.hashCode()
			//hashCode可能为负数，js变量名不认"-"符号，因此用"_"取代
			nodeName = new StringBuffer("node_").append(categoryID.hashCode()).toString();
			nodeName = nodeName.replace('-', '_');
			
			//结点
			jsStr += "var " + nodeName + " = " + dTreeName + ".createNode(\"" + JSTree.toScriptString(categoryName) + "\");\r\n";
			//结点的值  就是categoryID
			jsStr += nodeName + ".setValue('" + JSTree.toScriptString(categoryID) + "');\r\n";
			
			//有孩子就能点， 点开就能知道，有没有孩子
			if (childNums > 0) {
				jsStr += nodeName + ".hasChild(true);\r\n";
			}
			
			//加到父结点node下
			jsStr += dTreeName + ".addNode(node," + nodeName + ");\r\n\r\n";
		}
		response.setContentType("text/html; charset=GBK");
		PrintWriter out = response.getWriter();
		// The addNode lines use a variable named node that the script never declares, so the page
		// running it must define the parent node under that name.
		out.println(jsStr);
	}

	@Override
	public void setAttribute() throws Exception {
		
	}

}
