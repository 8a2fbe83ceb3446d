/*
 * Struts action that verifies a login: control creates a LoginModel, and forward picks the next
 * page from that model's result.
 */
package com.lordavex.security.login.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.login.model.LoginModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>Title: 验证登陆，主界面</p>
 */
public class LoginAction extends BONCExAction {
  public BONCModel control(ActionMapping actionMapping,ActionForm actionForm,HttpServletRequest request,HttpServletResponse response,BONCExAction action) {
    return new LoginModel(actionMapping,actionForm,request,response,action);
  }
  /**
   * The model must be the LoginModel returned by control, because it is cast without a check.
   */
  public ActionForward forward(ActionMapping mapping, ActionForm form,HttpServletRequest request, HttpServletResponse response,	Object model) {
    String forwardStr = "success";
    LoginModel loginModel =  (LoginModel)model;
    
    // Unauthenticated users go back to "enter"; authenticated users whose password is no longer
    // valid go to "modipwd"; everyone else keeps "success".
    if(!loginModel.isAuth()){
      System.out.println("please enter again!");
      forwardStr = "enter";
    }else if(loginModel.isAuth()){
      // 验证密码是否有效
      if(!loginModel.isPwdValid()){
      	forwardStr = "modipwd";
        log4j.info(new StringBuffer("密码失效跳转到： ").append(forwardStr).toString());
      }
    }
    return mapping.findForward(forwardStr);
	}
}
