/*
 * Struts action whose control builds a UserGrpAddSaveModel and whose forward reads that model's
 * isSuccess to choose between the "success" forward, with a history attribute of "-2", and the
 * "failure" forward, with the model's returnMsg as the error attribute.
 */
package com.lordavex.security.system.usergrp.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.system.usergrp.model.UserGrpAddSaveModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 角色分配团队任务Action
 */
public class UserGrpAddSaveAction
    extends SecurityAction {

  /**
   * Constructor
   */
  public UserGrpAddSaveAction() {
    super();
  }

  /**
   * @see com.lordavex.security.SecurityAction#control(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse, BONCExAction)
   */
  public BONCModel control(ActionMapping actionMapping, ActionForm actionForm,
                           HttpServletRequest httpServletRequest,
                           HttpServletResponse httpServletResponse,
                           BONCExAction bONCExAction) {
    // A new model is built on each call.
    return new UserGrpAddSaveModel(actionMapping, actionForm,
                                   httpServletRequest, httpServletResponse,
                                   bONCExAction);
  }

  /**
   * @see com.lordavex.security.SecurityAction#forward(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse, Object)
   */
  public ActionForward forward(ActionMapping mapping, ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response, Object model) {
    // The cast needs forward to receive a UserGrpAddSaveModel, the type control creates; any other
    // object throws ClassCastException.
    UserGrpAddSaveModel Rmodel = (UserGrpAddSaveModel) model;
    if (Rmodel.isSuccess()) {

      // history is set only on success and error only on failure, so each target receives one of
      // the two attributes.
      request.setAttribute("history", "-2");
      return mapping.findForward("success");
    }
    else {
      request.setAttribute("error", Rmodel.returnMsg());
      return mapping.findForward("failure");
    }
  }
}
