/*
 * Struts action for saving a password: control builds a PasswordSaveModel, and forward picks the
 * next step from that model's outcome. A failed save goes to the failure forward, a plain success
 * goes to success, and a success during a forced change hands the response to goPortal instead.
 */
package com.lordavex.security.password.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.password.model.PasswordSaveModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PasswordSaveAction extends BONCExAction {

    @Override
    public BONCModel control(ActionMapping actionMapping, ActionForm actionForm,
                             HttpServletRequest request, HttpServletResponse response,
                             BONCExAction action) {

        return new PasswordSaveModel (actionMapping, actionForm, request, response, action);
    }

    @Override
    public ActionForward forward(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response, Object model) {
        // The cast relies on the model being the PasswordSaveModel that control returns.
        PasswordSaveModel passwordSaveModel = (PasswordSaveModel) model;
        if (passwordSaveModel.isSuccess ()) {
            if (passwordSaveModel.isForceModiPwd ()) {
                passwordSaveModel.goPortal ();
                // Returning null tells Struts to skip forwarding, leaving the response to
                // goPortal.
                return null;
            } else {
                return mapping.findForward ("success");
            }
        } else {
            return mapping.findForward ("failure");
        }
    }


}
