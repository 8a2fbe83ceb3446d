/*
 * Struts action for the login entry panel: control builds an EnterModel for each request, and
 * forward always goes to the same page.
 */
package com.lordavex.security.login.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.login.model.EnterModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>Title: 登陆入口面板</p>
 */
public class EnterAction extends BONCExAction {

  /**
   * A new model is created on every call, so no state carries over between requests through it.
   */
  public BONCModel control(ActionMapping action_mapping,ActionForm form_bean,HttpServletRequest request,HttpServletResponse response,BONCExAction action) {
    return new EnterModel(action_mapping,form_bean,request,response,action);
  }
  /**
   * The model argument is ignored; every outcome maps to the forward named "success".
   */
  public ActionForward forward(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response,	Object model) {
    String forwardStr = "success";
    return mapping.findForward(forwardStr);
	}
}
