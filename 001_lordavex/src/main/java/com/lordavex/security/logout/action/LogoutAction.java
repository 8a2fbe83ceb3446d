/*
 * Struts action for logging out: control builds a LogoutModel for the request, which removes the
 * user entries from the session, and forward always picks the mapping's success forward.
 */
package com.lordavex.security.logout.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.logout.model.LogoutModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LogoutAction extends BONCExAction {
    public LogoutAction() {
    }

    public BONCModel control(ActionMapping actionMapping, ActionForm actionForm,
                             HttpServletRequest request, HttpServletResponse response,
                             BONCExAction action) {
        return new LogoutModel (actionMapping, actionForm, request, response, action);
    }


    /**
     * The model argument is not read, so the outcome never depends on what LogoutModel did.
     */
    public ActionForward forward(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response,
                                 Object model) {
        return mapping.findForward ("success");
    }


}
