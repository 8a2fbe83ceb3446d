/*
 * Stores a user's menu grants through UserAuthModSaveModel. control builds the save model from the
 * request, and forward reads its outcome to choose between the "success" and "failure" mappings.
 */
package com.lordavex.security.system.userauth.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.system.userauth.model.UserAuthModSaveModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserAuthModSaveAction extends SecurityAction {

	public BONCModel control(ActionMapping actionMapping, ActionForm actionForm, 
							HttpServletRequest request, HttpServletResponse response,
							BONCExAction action) {
		return new UserAuthModSaveModel(actionMapping, actionForm, request, response, action);
	}

	public ActionForward forward(ActionMapping mapping, ActionForm form, 
								HttpServletRequest request, 
								HttpServletResponse response, Object model) {
		// The cast expects the object that control returned; any other model type throws
		// ClassCastException here.
		UserAuthModSaveModel saveModel = (UserAuthModSaveModel)model;
		if(saveModel.is_success())
			return mapping.findForward("success");
		else {
			// The model's accumulated messages, lines of HTML separated by <br>, go into the
			// "error" request attribute for the failure view.
			request.setAttribute("error", saveModel.return_msg());
			return mapping.findForward("failure");
		}
	}

}
