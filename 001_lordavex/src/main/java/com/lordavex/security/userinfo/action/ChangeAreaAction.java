/*
 * Struts entry point for switching the logged-in user's area. control builds a ChangeAreaModel
 * from the request objects. forward ignores the view it receives and always returns the "success"
 * mapping, so this action has no failure forward.
 */
package com.lordavex.security.userinfo.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.userinfo.model.ChangeAreaModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ChangeAreaAction extends BONCExAction {

	public BONCModel control(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response,BONCExAction action){
      return new ChangeAreaModel(mapping,form,request,response,action);
    }
    public ActionForward forward(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response,Object view){
    	// The view object is not read, so any outcome of the model's work leads to the same page.
    	return mapping.findForward("success");
    }
}
