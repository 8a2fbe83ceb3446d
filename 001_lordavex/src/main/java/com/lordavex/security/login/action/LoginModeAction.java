/*
 * Struts action that prepares the login-mode step: control builds a LoginModeModel, and forward
 * always sends to the "success" page.
 */
package com.lordavex.security.login.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.login.model.LoginModeModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LoginModeAction extends BONCExAction {

  /**
   * Returns a new LoginModeModel wrapping this request's mapping, form, request and response.
   */
  public BONCModel control(ActionMapping actionMapping,
                           ActionForm actionForm,
                           HttpServletRequest request,
                           HttpServletResponse response, BONCExAction action) {
    return new LoginModeModel(actionMapping, actionForm, request, response, action);
  }

  /**
   * No branching here: the model's result, such as msgType, is left for the page to read.
   */
  public ActionForward forward(ActionMapping mapping,
                               ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response,
                               Object model) {
    String forwardStr = "success";
    return mapping.findForward(forwardStr);
  }
}
