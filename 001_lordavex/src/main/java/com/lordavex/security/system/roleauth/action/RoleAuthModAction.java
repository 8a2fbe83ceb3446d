/*
 * Serves the page for editing a role's menu permissions. control hands each request to a new
 * RoleAuthModModel, which does the work, and forward always answers with the "success" mapping
 * without looking at the model it is given.
 */
package com.lordavex.security.system.roleauth.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.system.roleauth.model.RoleAuthModModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RoleAuthModAction extends SecurityAction {
  public BONCModel control(ActionMapping mapping, ActionForm form,
                              HttpServletRequest request,
                              HttpServletResponse response,
                              BONCExAction exception)  {
    // Each call builds its own model instance, and the action itself keeps no fields.
    return new RoleAuthModModel(mapping, form, request, response, exception);
   }
  public ActionForward forward(ActionMapping mapping, ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response,Object m) {
    // The model argument is ignored, so a request whose role id matches no row still leads to
    // "success".
    return mapping.findForward("success");
  }
}
