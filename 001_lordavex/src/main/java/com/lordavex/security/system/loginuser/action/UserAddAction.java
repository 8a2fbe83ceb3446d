/*
 * Struts action for the add-user page: control builds a UserAddModel from the mapping, form,
 * request, response and base action, and forward returns the success forward whatever the model
 * holds, so this action has no failure path.
 */
package com.lordavex.security.system.loginuser.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.system.loginuser.model.UserAddModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserAddAction extends SecurityAction {
	public BONCModel control(ActionMapping mapping, ActionForm form,
								HttpServletRequest request, HttpServletResponse response,
								BONCExAction baseAction){

		return new UserAddModel(mapping, form, request, response, baseAction);
		
	}
	
	public ActionForward forward(ActionMapping mapping, ActionForm form,
									HttpServletRequest request, HttpServletResponse response,
									Object model){
	
		return mapping.findForward("success");
	}
}
