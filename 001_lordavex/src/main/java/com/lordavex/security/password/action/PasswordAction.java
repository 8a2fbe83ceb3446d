/*
 * Struts action that pairs a PasswordModel with each request: control builds the model and forward
 * always returns the mapping's success forward, ignoring the model.
 */
package com.lordavex.security.password.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.password.model.PasswordModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PasswordAction extends BONCExAction {
    public PasswordAction() {
    }

    /**
     * A new model is built on every call, so no state carries over between requests.
     */
    public BONCModel control(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response, BONCExAction action) {
        return new PasswordModel (actionMapping, actionForm, request, response,action);
    }

    /**
     * Unlike PasswordSaveAction, no outcome from the model is checked here.
     */
    public ActionForward forward(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response,
                                 Object model) {
        return mapping.findForward ("success");
    }

}
