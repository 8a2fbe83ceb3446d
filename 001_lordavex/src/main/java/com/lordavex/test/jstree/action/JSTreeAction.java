/*
 * Serves the page that first shows the category tree: control builds a JSTreeModel, which loads
 * all categories and puts a JSTree on the request, and forward then sends the request on to the
 * page mapped as success.
 */
package com.lordavex.test.jstree.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.test.jstree.model.JSTreeModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 *异步树
 */
public class JSTreeAction extends BONCExAction {

	@Override
	public BONCModel control(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response, BONCExAction boncexAction) {
		return new JSTreeModel(actionMapping, actionForm, request, response, boncexAction);
	}

	@Override
	public ActionForward forward(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response,  //转向页面
		Object obj) {

		// The forward name "success" must be configured in this action's mapping.
		return actionMapping.findForward("success");
	}
}
