/*
 * Loads the logged-in user's sc_login_user row for a profile form. processParam reduces the
 * forceModiPwd parameter to "true" or "false". processLogic fetches the row and builds gender
 * choices preselected from it. setAttribute exposes the row, the choices and the flag to the page,
 * so it needs processLogic to have run first or it publishes nulls.
 */
package com.lordavex.security.userinfo.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.javax.util.Options;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class UserInfoModel extends SecurityModel {
    /**
     * Empty unless a row is found, which leaves no gender option preselected.
     */
    private String gender = "";
    private Datastore ds = null; //人员信息
    private Options gender_options = null;// --性别选项
    private String forceModiPwd =""; 
    public UserInfoModel(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response,BONCExAction action){
    	super(mapping,form,request,response,action);
    }
    public void processParam() throws Exception {
    	this.forceModiPwd = General.convertNullToEmpty(request.getParameter("forceModiPwd")) ;
    	// Empty or "false" in any case gives "false", and any other text such as "yes" or "1"
    	// gives "true", so the page sees only these two values.
    	if(forceModiPwd.equals("")||forceModiPwd.equalsIgnoreCase("false")) forceModiPwd = "false";
    	else forceModiPwd = "true";
    		
    }
    public void processLogic() throws Exception {
    	LoginUserInfo loginUserInfo = CommonFunction.getLoginUserInfo(request);
        String userID = loginUserInfo.getUserID();
    	/*--------- 执行sql语句，解析结果 ---------*/
    	// --用户信息读取
        StringBuffer sql = new StringBuffer();
	      sql.append("select *  from sc_login_user a ");
	      sql.append(" where a.login_id ='").append(userID).append("'");
	    
	    ds = dc.retrieve(sql.toString());
	    // Only the first row is read. The whole Datastore, even with zero rows, is still handed to
	    // the page.
	    if(ds.rowCount() > 0){
	    	gender = ds.getItemString(1,"gender");
	    }

		// The codes M and F pair by position with the two labels, and gender marks the selected
		// code.
		gender_options = new Options(new String[] { "M" , "F" }, new String[] { "男" , "女" }, gender);	    
    }
    public void setAttribute() throws Exception {
       request.setAttribute("ds",ds);
       request.setAttribute("gender_options",gender_options);
       request.setAttribute("forceModiPwd",forceModiPwd);
    }
}
