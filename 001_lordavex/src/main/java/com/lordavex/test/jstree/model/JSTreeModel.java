/*
 * Loads the whole category table, each row with its parent id and a count of its own children, and
 * wraps it in a JSTree told which columns hold id, parent id, text and child count; setAttribute
 * then puts that tree on the request as category_tree.
 */
package com.lordavex.test.jstree.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.JSTree;
import com.lordavex.security.SecurityModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 异步树
 */
public class JSTreeModel extends SecurityModel {

	private Datastore ds = null;
	private JSTree tree = null;
	
	public JSTreeModel(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, BONCExAction action) {
		super(mapping, form, request, response, action);
	}

	@Override
	public void processParam() throws Exception {

	}

	@Override
	public void processLogic() throws Exception {
		String sql = "";
		sql = "select a.category_id,a.parent_category_id,a.category_name, "
				+  " (select count(*) from trainning.info_good_category where parent_category_id=a.category_id) child_nums"
				+ " from trainning.info_good_category a";
		ds = dc.retrieve(sql);
		tree = new JSTree();
		tree.setDs(ds);
		tree.setIdCol("category_id");
		tree.setPIdCol("parent_category_id");
		tree.setTextCol("category_name");
		tree.setChildNumsCol("child_nums");
	}

	@Override
	public void setAttribute() throws Exception {
		// Reads the tree built in processLogic, so it must run after it, or the attribute is null.
		request.setAttribute("category_tree", tree);
	}

}
