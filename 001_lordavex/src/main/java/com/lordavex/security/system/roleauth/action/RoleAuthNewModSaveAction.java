/*
 * Wraps the same RoleAuthNewModModel type as RoleAuthNewModAction, but forward branches on the
 * model's is_success result. When it is true, forward returns "success". When it is false, the
 * text from return_msg goes into the "error" request attribute and "failure" is returned.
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

public class RoleAuthNewModSaveAction extends SecurityAction {
  public BONCModel control(ActionMapping mapping, ActionForm form,
                              HttpServletRequest request,
                              HttpServletResponse response,
                              BONCExAction exception)  {
    return new RoleAuthNewModModel(mapping, form, request, response, exception);
   }
  public ActionForward forward(ActionMapping mapping, ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response,Object m) {
    // The cast expects the object that control in this class returned; a different type throws
    // ClassCastException.
    RoleAuthNewModModel model=(RoleAuthNewModModel)m;
    if(model.is_success()){
      return mapping.findForward("success");
    }
    else{
      // Only the failure path sets "error", so the view behind "failure" can read the message
      // under that key.
      request.setAttribute("error",model.return_msg());
      return mapping.findForward("failure"); 
    }                            

  }
}
