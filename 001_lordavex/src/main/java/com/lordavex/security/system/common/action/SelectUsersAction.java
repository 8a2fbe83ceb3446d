/*
 * Action for the user picker: control builds a SelectUsersModel, which echoes the idObj and
 * nameObj parameters and asks for area selection data, and forward always returns the "success"
 * mapping.
 */
package com.lordavex.security.system.common.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.system.common.model.SelectUsersModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SelectUsersAction extends SecurityAction
{
    public BONCModel control(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, BONCExAction action)
    {
	return new SelectUsersModel(mapping, form, request, response, action);
    }

    public ActionForward forward(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, Object behindControlObj)
    {
    	// The forward ignores behindControlObj, so the page shows whatever attributes the model
    	// set.
    	return mapping.findForward("success");
    }
}
