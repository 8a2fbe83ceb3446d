/*
 * Struts action whose control builds a UserGrpDelModel and whose forward uses that model's
 * isSuccess to pick the "success" forward or the "failure" forward, the latter with the model's
 * returnMsg stored as the error attribute.
 */
package com.lordavex.security.system.usergrp.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.system.usergrp.model.UserGrpDelModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 角色删除Action
 */
public class UserGrpDelAction
    extends SecurityAction {

  /**
   * Constructor
   */
  public UserGrpDelAction() {
    super();
  }

  /**
   * @see com.lordavex.security.SecurityAction#control(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse, BONCExAction)
   */
  public BONCModel control(ActionMapping actionMapping, ActionForm actionForm,
                           HttpServletRequest httpServletRequest,
                           HttpServletResponse httpServletResponse,
                           BONCExAction bONCExAction) {
    // A new model is built on each call, so no model state is carried between requests.
    return new UserGrpDelModel(actionMapping, actionForm, httpServletRequest,
                              httpServletResponse, bONCExAction);
  }

  /**
   * @see com.lordavex.security.SecurityAction#forward(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse, Object)
   */
  public ActionForward forward(ActionMapping mapping, ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response, Object model) {
    // The cast needs forward to receive a UserGrpDelModel, the type control creates; any other
    // object throws ClassCastException.
    UserGrpDelModel Rmodel = (UserGrpDelModel) model;
    if (Rmodel.isSuccess())
    {
      // Unlike the save actions, success here sets no history attribute; only the failure path
      // adds a request attribute.
      return (mapping.findForward("success"));
    }
    else {
      request.setAttribute("error", Rmodel.returnMsg());
      return mapping.findForward("failure");
    }
  }
}
