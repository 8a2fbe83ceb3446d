/*
 * Struts action that saves a user's area authority. control creates an AreaAuthModSaveModel, and
 * forward reads that model's result to pick between the success and failure forwards.
 */
package com.lordavex.security.system.areaauth.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.system.areaauth.model.AreaAuthModSaveModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * AreaAuthModSaveAction save user's auth
 */
public class AreaAuthModSaveAction extends SecurityAction
{
	public BONCModel control(ActionMapping actionMapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response, BONCExAction action) 
	{
		return new AreaAuthModSaveModel(actionMapping, actionForm, request, response, action);
	}
	
	public ActionForward forward(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response, Object model)
	{
		// The cast relies on model being the object control returned, which is always an
		// AreaAuthModSaveModel.
		AreaAuthModSaveModel actionModel = (AreaAuthModSaveModel) model;
        if (actionModel.is_success())
        {
        	// On success the page is given the list action's URL as its next target. On failure,
        	// return_msg is exposed as "error".
        	request.setAttribute("url","dss.userinfo.areaauth.areaauthlist.do");
            return mapping.findForward("success");
        }
        else 
        {
           	request.setAttribute("error",actionModel.return_msg());
            return mapping.findForward("failure");
        }
	}
}
