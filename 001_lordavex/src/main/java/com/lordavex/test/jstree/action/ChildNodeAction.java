/*
 * Handles the request for one tree node's children: control hands the request objects to
 * ChildNodeModel, which writes a script to the response itself, and forward then picks no page.
 */
package com.lordavex.test.jstree.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.test.jstree.model.ChildNodeModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ChildNodeAction extends BONCExAction {

	@Override
	public BONCModel control(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response, BONCExAction boncexAction) {
		return new ChildNodeModel(actionMapping, actionForm, request, response, boncexAction);
	}

	@Override
	public ActionForward forward(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response,  //转向方法
		Object obj) {
		// Null means no forward is looked up here; the reply is the script already printed by
		// ChildNodeModel.
		return null;
	}
}
