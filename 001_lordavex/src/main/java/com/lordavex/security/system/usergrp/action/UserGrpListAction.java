/*
 * Struts action whose control builds a UserGrpListModel from the mapping, form, request, response
 * and BONCExAction, and whose forward sends every request to the "success" mapping without reading
 * the model.
 */
package com.lordavex.security.system.usergrp.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.system.usergrp.model.UserGrpListModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 角色列表Action
 */
public class UserGrpListAction
    extends SecurityAction {

  /**
   * Constructor
   */
  public UserGrpListAction() {
    super();
  }

  /**
   * @see com.lordavex.security.SecurityAction#control(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse, BONCExAction)
   */
  public BONCModel control(ActionMapping actionMapping, ActionForm actionForm,
                           HttpServletRequest httpServletRequest,
                           HttpServletResponse httpServletResponse,
                           BONCExAction bONCExAction) {
    // A new model is built on each call, so no model state is carried from one request to the
    // next.
    return new UserGrpListModel(actionMapping, actionForm, httpServletRequest,
                                httpServletResponse, bONCExAction);
  }

  /**
   * @see com.lordavex.security.SecurityAction#forward(ActionMapping, ActionForm, HttpServletRequest, HttpServletResponse, Object)
   */
  public ActionForward forward(ActionMapping mapping, ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response, Object model) {
    // The model argument is not read, so this action never selects any other forward.
    return mapping.findForward("success");
  }
}
