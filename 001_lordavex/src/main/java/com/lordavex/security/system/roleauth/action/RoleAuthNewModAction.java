/*
 * Routes a request to RoleAuthNewModModel. control returns a new instance built from the mapping,
 * form, request, response and exception wrapper, and forward always picks the "success" mapping,
 * whatever the model holds.
 */
package com.lordavex.security.system.roleauth.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.system.roleauth.model.RoleAuthNewModModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RoleAuthNewModAction extends SecurityAction {
  public BONCModel control(ActionMapping mapping, ActionForm form,
                              HttpServletRequest request,
                              HttpServletResponse response,
                              BONCExAction exception)  {
    // A fresh model is made per call; this action holds no fields of its own.
    return new RoleAuthNewModModel(mapping, form, request, response, exception);
   }
  public ActionForward forward(ActionMapping mapping, ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response,Object m) {
    // No "failure" branch exists here, so the outcome depends only on the "success" entry in the
    // action mapping.
    return mapping.findForward("success");
  }
}
