/*
 * Works out how a user is to log in and prepares the login state. processParam reads the login
 * name, lower-casing it when var.frame/username.mode is "0", plus the reGetVerifyCode flag.
 * processLogic resolves the login mode, wraps the id and mode in a LoginInfo, and for modes "2"
 * and "3" has a LoginVerify fetch a verification code. setAttribute publishes the values to the
 * request and stores the LoginInfo in the session under System.LoginInfo.
 */
package com.lordavex.security.login.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.login.util.LoginInfo;
import com.lordavex.security.login.util.LoginVerify;
import com.lordavex.security.login.util.LoginVerifyCreater;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class LoginModeModel extends SecurityModel {
  private String loginId = null;          //用户代码
  private String loginMode = null;        //登陆方式
  private LoginInfo loginInfo = null;     //登陆信息
  private String reGetVerifyCode = null;  //是否重新获取验证码

  private String msgInfo = null;
  private String msgType = null;

  public LoginModeModel(ActionMapping mapping,
                        ActionForm form,
                        HttpServletRequest request,
                        HttpServletResponse response,
                        BONCExAction action) {
    super(mapping, form, request, response, action);
  }

  /**
   * 处理参数
   * 
   * @throws Exception ...
   */
  public void processParam() throws Exception {
    //如果是用户名模式，则自动变成小写
    if("0".equals(SysParam.getParam(dc, "var.frame", "username.mode"))){
        // For example, "Alice" becomes "alice"; a missing parameter becomes an empty string.
        loginId = General.convertNullToEmpty(request.getParameter("name")).toLowerCase();
    }else{
        loginId = General.convertNullToEmpty(request.getParameter("name"));
    }
    reGetVerifyCode = General.convertNullToEmpty(request
        .getParameter("reGetVerifyCode"));
  }

  /**
   * 生成登陆信息，需要时获取验证码
   * 
   * @throws Exception ...
   */
  public void processLogic() throws Exception {
    // If setLoginMode was called earlier, that value is used and no query runs.
    loginMode = getLoginMode();
    loginInfo = new LoginInfo();
    loginInfo.setLoginId(loginId);        //设置用户代码
    loginInfo.setLoginMode(loginMode);    //设置登陆模式

    //取登陆验证码，为登陆生成验证码
    if (loginMode.equals("2") || loginMode.equals("3")) {
      // Only the exact string "true" sets msgType; otherwise msgType stays null.
      if(reGetVerifyCode.equals("true")){
        msgType = "RE_SEND_VERIFYCODE";
      }
      //调用接口
      LoginVerify loginVerify = LoginVerifyCreater.getInstance().getLoginVerify();
      loginVerify.getVerifyCode(loginInfo);                             //传入登陆信息，获取验证码
      // Attaching the LoginVerify keeps it together with the id and mode in the session object
      // stored by setAttribute.
      loginInfo.setLoginVerify(loginVerify);                  //将验证码放入登陆信息
    }
  }

  //获得用户对应的登陆方式；用户特定登陆方式>系统默认登陆类型
  private String getLoginMode() {
	  if(loginMode != null){
		  return loginMode;
	  }
	  
    // The default "0" is returned when no active user row matches.
    String userLoginMode = "0";

    try {
        //请求参数拼入SQL前转义单引号
        String loginIdSql = loginId.replace("'", "''");
        //先从user数据表中读取登陆方式，如果该用户表中登陆方式为空，再从参数表中取默认设置
        String sql = new StringBuffer("select * from sc_login_user")
        .append(" where (login_id='")
        .append(loginIdSql)
        .append("' or (mobile_phone = '").append(loginIdSql).append("' and is_admin='N')")
        .append(") and status = '1' ")
        .toString();
        // Matches by login_id, or by mobile_phone for non-admin users, and only rows with status
        // '1'; the mode is read from row 1.
        Datastore ds = dc.retrieve(sql);
        if (ds.rowCount() > 0) {
          userLoginMode = ds.getItemString(1, "LOGIN_MODE");
          if (userLoginMode == null || userLoginMode.equals("")) {
            userLoginMode = SysParam.getParam(dc, "var.frame", "login.mode");
          }
        }
    } catch (Exception e){
        // A failure is printed and not rethrown, so the method returns whatever userLoginMode held
        // at that point, normally "0".
        e.printStackTrace();
    }
    
    return userLoginMode;
  }

  //设置登陆方式
  public void setLoginMode(String loginMode){
	  this.loginMode = loginMode;
  }
  
  /**
   * 设置request范围内的数据
   * 
   * @throws Exception ...
   */
  public void setAttribute() throws Exception {
    request.setAttribute("loginId", loginId);
    request.setAttribute("loginMode", loginMode);
    request.setAttribute("msgInfo", msgInfo);
    request.setAttribute("msgType", msgType);
    // getSession(true) creates a session if none exists, so the LoginInfo is stored even on a
    // first visit.
    request.getSession(true).setAttribute("System.LoginInfo",loginInfo);
  }
}
