/*
 * Struts action that saves edits to a user: control builds a UserModSaveModel from the mapping,
 * form, request, response and action, and forward chooses the success or failure forward of the
 * mapping from that model's isSuccess.
 */
package com.lordavex.security.system.loginuser.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.system.loginuser.model.UserModSaveModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserModSaveAction extends SecurityAction {

	public BONCModel control(ActionMapping actionMapping, ActionForm actionForm, 
							HttpServletRequest request,HttpServletResponse response,
							BONCExAction action) {
		return new UserModSaveModel(actionMapping, actionForm, request, response, action);
	}
	
	public ActionForward forward(ActionMapping mapping, ActionForm form, 
								HttpServletRequest request, HttpServletResponse response,
								Object model) {
	
		// The cast throws ClassCastException if forward is handed any other model type.
		UserModSaveModel mode = (UserModSaveModel) model;
		if(mode.isSuccess()){
			return mapping.findForward("success");
		}else{
			return mapping.findForward("failure");
		}
	}
}
