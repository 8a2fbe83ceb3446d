/*
 * Struts action that opens the area-authority edit page for one user. control returns an
 * AreaAuthModModel built from the request, and forward always chooses the mapping's "success"
 * forward.
 */
package com.lordavex.security.system.areaauth.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.system.areaauth.model.AreaAuthModModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * AreaAuthModAction user's auth
*/
public class AreaAuthModAction extends SecurityAction
{
	public BONCModel control(ActionMapping actionMapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response, BONCExAction action) 
	{
		return new AreaAuthModModel(actionMapping, actionForm, request, response, action);
	}
	
	/**
	 * forward page
	 */
	public ActionForward forward(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response, Object model)
	{
		// Unlike the save action, the model's outcome is not checked, so no failure forward is
		// used here.
		return mapping.findForward("success");
	}
}
