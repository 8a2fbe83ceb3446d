/*
 * Struts entry point for saving the user's profile and password through UserInfoSaveModel. forward
 * reads the model's outcome and picks the "success" or "failure" mapping. The request attributes
 * it sets tell the target page where to go next, or which error to show.
 */
package com.lordavex.security.userinfo.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.userinfo.model.UserInfoSaveModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserInfoSaveAction extends BONCExAction {

	public BONCModel control(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response,BONCExAction action){
	  return new UserInfoSaveModel(mapping,form,request,response,action);
    }
    public ActionForward forward(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response,Object view){
    	UserInfoSaveModel model = null;
		// The cast relies on view being the UserInfoSaveModel that control created, so any other
		// object here throws ClassCastException.
		model = (UserInfoSaveModel)view;
		if(model.isSuccess()){
			// On a forced password change, the page gets the portal URL chosen in processParam.
			// Otherwise it gets the fixed "history" value.
			if(model.isForceModiPwd()){
				request.setAttribute("url",model.getPortalUrl());
			}else{
				request.setAttribute("history", "-2");
			}
			return mapping.findForward("success");
		}else{
			// On failure the page gets the message that processLogic or modLogin built up.
			request.setAttribute("error",model.returnMsg());
			return mapping.findForward("failure");
		}
    }
}
