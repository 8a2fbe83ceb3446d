/*
 * Struts action for the area listing: control creates an AreaListModel from the request, and
 * forward always returns the "success" mapping whatever the model holds.
 */
package com.lordavex.security.system.areauser.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.system.areauser.model.AreaListModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AreaListAction extends SecurityAction{

  /**
   * Builds the model from the Struts mapping, form, request, response and the wrapping action, and
   * leaves all processing to it.
   */
  public BONCModel control(ActionMapping actionMapping,
                                   ActionForm actionForm,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   BONCExAction action) {
    return new AreaListModel(actionMapping,actionForm,request,response,action);

  }

  public ActionForward forward(ActionMapping mapping,
                               ActionForm       form,
                               HttpServletRequest request,
                               HttpServletResponse response,
                               Object model) {
      // There is no failure branch here, so every request goes to the same page.
      return mapping.findForward("success");
  }
}
