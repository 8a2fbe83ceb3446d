/*
 * Struts action that opens the member edit page for one area/city pair: control creates an
 * AreaUserModModel, which loads the pair's names and members, and forward always returns
 * "success".
 */
package com.lordavex.security.system.areauser.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.system.areauser.model.AreaUserModModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AreaUserModAction extends SecurityAction{

  /**
   * A new model is built on each call, so its fields never carry over between requests.
   */
  public BONCModel control(ActionMapping actionMapping,
                                   ActionForm actionForm,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   BONCExAction action) {
    return new AreaUserModModel(actionMapping,actionForm,request,response,action);

  }

  public ActionForward forward(ActionMapping mapping,
                               ActionForm       form,
                               HttpServletRequest request,
                               HttpServletResponse response,
                               Object model) {
      // The model is ignored here, so a lookup that finds no rows still reaches the same page.
      return mapping.findForward("success");
  }
}
