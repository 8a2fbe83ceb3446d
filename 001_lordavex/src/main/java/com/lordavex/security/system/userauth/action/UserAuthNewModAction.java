/*
 * Routes the request to UserAuthNewModModel. control wraps the request in that model, and forward
 * sends every request to "success" without looking at the model.
 */
package com.lordavex.security.system.userauth.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.system.userauth.model.UserAuthNewModModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserAuthNewModAction extends SecurityAction
{

    public UserAuthNewModAction()
    {
    }

    public BONCModel control(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response, BONCExAction action)
    {
        // The model receives the same mapping, form, request, response and action objects that
        // this method gets, so it reads request parameters itself and the action does not.
        return new UserAuthNewModModel(actionMapping, actionForm, request, response, action);
    }

    public ActionForward forward(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, Object model)
    {
        return mapping.findForward("success");
    }
}
