/*
 * Changes the logged-in user's password. processParam reads the old password (password1), the new
 * one (password2) and its confirmation (password3) and checks them. processLogic compares the
 * encrypted old password with the stored one and writes the encrypted new one. setAttribute then
 * passes either a return URL or the collected error text to the view. The flag field carries the
 * outcome through all three steps, and isSuccess, isForceModiPwd and goPortal let the caller
 * choose where to go next.
 */
package com.lordavex.security.password.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.system.util.OperateLog;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class PasswordSaveModel extends SecurityModel{

    private String password1 = "";
    private String password2 = "";
    private String password3 = "";
    private String errInfo = "";
    /**
     * Starts false and becomes true only when processParam runs its checks. Every later failure
     * sets it false again, and processLogic only touches the table while it is true.
     */
    private boolean flag = false;
    private String forceModiPwd = "";
    private String portalURL = "";

    public PasswordSaveModel(ActionMapping actionMapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response, BONCExAction boncExAction) {
        super(actionMapping, form, request, response, boncExAction);
    }

    public void processParam() throws Exception {
        password1 = request.getParameter("password1");
        password2 = request.getParameter("password2");
        password3 = request.getParameter("password3");

        forceModiPwd = General.convertNullToEmpty(request.getParameter("force_modi_pwd"));
        if ( forceModiPwd.equals("") ){
            forceModiPwd = "false";
        }

        portalURL = SysParam.getParam(dc, "var.frame", "portal.url");

        // Both checks append to errInfo, so a mismatch and an empty new password can both be
        // reported. For example, password2 "" with password3 "x" gives both lines.
        flag = true;
        if(!password2.equals(password3)){
            flag = false;
            errInfo += "密码与确认密码不同\r\n";
        }
        if(General.convertNullToEmpty(password2).equals("")){
            flag = false;
            errInfo += "密码不能为空！\r\n";
        }
    }

    public void processLogic() throws Exception {
        //将密码加密
        String strSql = "";
        // password1 is the old password. It is encrypted with the same routine as the new one so
        // that both can be compared as stored strings.
        String encryptPassword = General.getEncryptString(password1);
        LoginUserInfo loginUserInfo = CommonFunction.getLoginUserInfo(request);
        String userID = loginUserInfo.getUserID();
        //单引号转义，防止SQL注入
        String sqlUserID = userID == null ? null : userID.replace("'", "''");
        Datastore ds;

        // Auto-commit is switched off before any statement runs. The closing rollback or commit
        // then decides together whether the update and the operate-log entry are kept.
        dc.setAutoCommit(false);
        if(flag){
            strSql = "select PASSWORD from SC_LOGIN_USER where LOGIN_ID='" + sqlUserID + "'";
            log4j.info(strSql);
            ds = dc.retrieve(strSql);
            if(ds.rowCount() > 0){
                // A row is only looked up for the logged-in user's LOGIN_ID. When the stored value
                // differs from the encrypted old password, nothing is written.
                if(ds.getItemString(1, "PASSWORD").equals(encryptPassword)){
                    encryptPassword = General.getEncryptString(password2);
                    // Besides the new password, the update stamps pwd_modi_time with the database
                    // time and sets init_pwd to '0'.
                    String sqlTail = " pwd_modi_time = sysdate,init_pwd='0' "
                            + " where LOGIN_ID='" + sqlUserID + "'";
                    strSql = "update SC_LOGIN_USER "
                            + " set PASSWORD='" + encryptPassword + "', "
                            + sqlTail;
                    //日志中不输出密码
                    log4j.info("update SC_LOGIN_USER "
                            + " set PASSWORD='******', "
                            + sqlTail);
                    String[] s = dc.update(strSql, false);
                    // The first element of the update's result is "false" on failure. That clears
                    // flag, so the rollback below runs.
                    if(s[0].equals("false")){
                        flag = false;
                        errInfo += "密码修改失败！\r\n";
                    }
                }else{
                    flag = false;
                    // Plain assignment is enough here: flag was still true, so errInfo held no
                    // earlier text.
                    errInfo = "原密码不对！\r\n";
                }
            }else{
                flag = false;
                errInfo = "原密码不对！\r\n";
            }
        }

        if(!flag){
            dc.rollback();//后面操作失败后回滚
        }else{
            OperateLog.log(dc, request, "修改用户密码", "修改用户密码(" + userID + ")");
            dc.commit();
        }
    }

    public void setAttribute() throws Exception {
        if(flag){
            // The forward's path loses its first character, e.g. "/index.do" becomes "index.do".
            String url = mapping.findForward("back").getPath();
            url = url.substring(1, url.length());
            request.setAttribute("url", url);
        }else{
            request.setAttribute("error", errInfo);
        }
    }

    public boolean isSuccess(){
        return flag;
    }

    public boolean isForceModiPwd(){
        // Only "true" in any letter case gives true. The default "false" or any other text, e.g.
        // "yes", gives false.
        return (new Boolean(forceModiPwd)).booleanValue();
    }

    /**
     * 直接进入portal
     */
    public void goPortal(){
        // A failing redirect is printed and swallowed, so the caller gets no sign of it.
        try {
            log4j.info("密码修改成功后直接进入到首页：" + portalURL);
            response.sendRedirect(portalURL);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
