/*
 * Saves profile changes and a new password for the logged-in user after checking the old password.
 * processParam collects the form fields, encrypts both passwords and picks the portal URL.
 * processLogic needs those fields: it verifies the old password, then runs modLogin inside a
 * transaction it commits or rolls back. UserInfoSaveAction reads isSuccess, returnMsg,
 * isForceModiPwd and getPortalUrl afterwards to choose the next page.
 */
package com.lordavex.security.userinfo.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class UserInfoSaveModel extends SecurityModel {
	 private String login_id = "";
	 private String oldPwd = "";
	 private String password = "";
	 private String gender = "";
	 private String birth_day = "";
	 private String office_tel = "";	
	 private String mobile_phone = "";
	 private String email = "";
	 private String login_name = "";
	 private Datastore ds=null; 
	 /**
	  * Starts true and is set false only by a failed check or update, so the action reports
	  * success unless processLogic records a failure.
	  */
	 private boolean success = true;
	 private String msg="";
	 private String forceModiPwd = ""; 
	 private String portalUrl="";
	 public UserInfoSaveModel(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response,BONCExAction action){
	    	super(mapping,form,request,response,action);
	 }
    public void processParam() throws Exception {
    	// The id to update comes from the session, so the form cannot pick another user's row.
    	login_id = General.convertNullToEmpty(CommonFunction.getLoginUserInfo(request).getUserID());
    	
    	login_name = General.convertNullToEmpty(request.getParameter("login_name"));    	
    	
    	password = General.convertNullToEmpty(request.getParameter("password"));
    	gender = General.convertNullToEmpty(request.getParameter("gender"));
    	office_tel = General.convertNullToEmpty(request.getParameter("office_tel"));
    	mobile_phone = General.convertNullToEmpty(request.getParameter("mobile_phone"));
    	email = General.convertNullToEmpty(request.getParameter("email"));   	
    	forceModiPwd = General.convertNullToEmpty(request.getParameter("forceModiPwd")) ;

	oldPwd = General.convertNullToEmpty(request.getParameter("oldPwd"));
	// Both values go through the same encryption so verifyOldPwd and the update compare and store
	// the encrypted form. An empty field is encrypted too, not skipped.
	oldPwd = General.getEncryptString(oldPwd);
	password = General.getEncryptString(password);

    	
    	// Administrators are sent to the fixed frame page, and everyone else gets the configured
    	// portal URL.
    	if(CommonFunction.isAdmin(dc,request)) portalUrl = "sysframe.frame.do";
	    else
	    	portalUrl = SysParam.getParam(dc,"var.frame","portal.url");    	
    }
	public void processLogic() throws Exception {
		// Autocommit is turned off so the update below stays pending until the explicit commit or
		// rollback.
		dc.setAutoCommit(false);
		if(verifyOldPwd()){
		
			success = modLogin();
			if(success){
				dc.commit();
			}else {
				dc.rollback();
			}			
			
			
		}else {
			// With a wrong old password no update runs, and only the error message is set.
			success = false;
			msg ="您所输入的原密码不正确，请重新输入！";
		}
			
	}
	
	
	
	public boolean modLogin(){
		// This local value shadows the field. processLogic copies the returned result into the
		// field.
		boolean success = true;
		
		String[] colsType = null;
		Object[] obj = null;
		String[] update = null;
		String sql ="";

		//用户姓名未修改
		if("".equals(login_name)){
			
			
		colsType = new String[] { "String", "String", "String", "String", "String", "String" };
		obj = new Object[] { password, gender, office_tel,mobile_phone,email,login_id };
      sql = " update sc_login_user set password = ?,gender = ?, office_tel = ?,  mobile_phone= ?,email = ?, pwd_modi_time = sysdate,init_pwd = '0'  where login_id = ? ";
      
		}else{
			
			
		colsType = new String[] { "String", "String", "String", "String", "String","String", "String" };
		obj = new Object[] { login_name,password, gender, office_tel,mobile_phone,email,login_id };		
		
	  sql = " update sc_login_user set login_name = ?,password = ?,gender = ?, office_tel = ?,  mobile_phone= ?,email = ?, pwd_modi_time = sysdate,init_pwd = '0'  where login_id = ? ";
	}      
      // Only the first element of the returned array is checked. The text "false" in any case
      // marks the update as failed.
      update = dc.updateByParams(sql,colsType,obj,false);
		  
      if(update[0].equalsIgnoreCase("false")){
      	// The message is appended to, not replaced.
      	msg +="修改用户信息过程中出现错误！";
      	success = false;
      	}
		return success;
	}
	
	
    public void setAttribute() throws Exception {
    	
    }
    
    private boolean verifyOldPwd(){
    	boolean oldPwdValid = false;
    	StringBuffer sql = new StringBuffer();
        sql.append("select * from sc_login_user ");
        // quotes are doubled so request values cannot break out of the literal
        sql.append("where login_id ='").append(login_id.replace("'", "''")).append("'");
        sql.append(" and password = '").append(oldPwd.replace("'", "''")).append("'");
        Datastore ds = dc.retrieve(sql.toString());
        // Any matching row, even more than one, counts as a valid old password.
        if(ds.rowCount() > 0){
        	oldPwdValid = true;
        }
        return oldPwdValid;
    }
    
    public boolean isSuccess(){
    	return success;
    }
    public String returnMsg(){
		return msg;
	}
	public boolean isForceModiPwd(){
		boolean isForce = false;
		// Only "true" in any case counts. The raw parameter is not normalised here, so "TRUE"
		// gives true and "1" or "" give false.
		if(forceModiPwd.equalsIgnoreCase("true"))
			isForce = true;
		return isForce;
	}	
	public String getPortalUrl(){
		return portalUrl;
	}
}
