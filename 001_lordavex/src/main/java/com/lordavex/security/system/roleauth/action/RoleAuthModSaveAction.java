/*
 * Handles saving a role's menu permissions. control creates a RoleAuthModSaveModel for the
 * request, and forward reads that model's outcome to choose the next mapping. On success it
 * returns "success". Otherwise it puts the model's collected message in the "error" request
 * attribute and returns "failure".
 */
package com.lordavex.security.system.roleauth.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.system.roleauth.model.RoleAuthModSaveModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RoleAuthModSaveAction extends SecurityAction {
  public BONCModel control(ActionMapping mapping, ActionForm form,
                              HttpServletRequest request,
                              HttpServletResponse response,
                              BONCExAction exception)  {
    return new RoleAuthModSaveModel(mapping, form, request, response, exception);
   }
  public ActionForward forward(ActionMapping mapping, ActionForm form,
                                  HttpServletRequest request,
                                  HttpServletResponse response,Object m) {
    // The cast expects m to be the model made by control in this class; any other type throws
    // ClassCastException.
    RoleAuthModSaveModel model=(RoleAuthModSaveModel)m;
    if(model.is_success()){
      return mapping.findForward("success");
    }
    else{
      // The "error" attribute is set only on this branch, so the view named by "failure" finds the
      // message text under that key.
      request.setAttribute("error",model.return_msg());
      return mapping.findForward("failure"); 
    }                            

  }
}
