/*
 * Struts action that saves a new user: control builds a UserAddSaveModel from the mapping, form,
 * request, response and action, and forward chooses the success or failure forward of the mapping
 * from that model's isSuccess.
 */
package com.lordavex.security.system.loginuser.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.system.loginuser.model.UserAddSaveModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserAddSaveAction extends SecurityAction {

	public BONCModel control(ActionMapping mapping, ActionForm form,
								HttpServletRequest request,HttpServletResponse response,
								BONCExAction action) {
		return new UserAddSaveModel(mapping, form, request, response, action);
	}
	
	public ActionForward forward(ActionMapping mapping, ActionForm form, 
								HttpServletRequest request,HttpServletResponse response, 
								Object model) {
		
		// The cast throws ClassCastException if forward is handed any other model type.
		UserAddSaveModel mode = (UserAddSaveModel) model;
		if(mode.isSuccess()){
			return mapping.findForward("success");
		}else{
			return mapping.findForward("failure");
		}
	}
}
