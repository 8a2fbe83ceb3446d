/*
 * Reads the force_modi_pwd request parameter and hands it to the view as the forceModiPwd request
 * attribute. processParam must run before setAttribute, because the field starts empty and only
 * processParam fills it. processLogic does nothing here.
 */
package com.lordavex.security.password.model;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class PasswordModel extends SecurityModel {

	private String forceModiPwd = "";   //是否强制修改密码，true表示强制修改，false表示可直接进入portal

	public PasswordModel(ActionMapping actionMapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response, BONCExAction boncExAction){
		super(actionMapping,form,request,response,boncExAction);
	}

	public void processParam() throws Exception {
		forceModiPwd = General.convertNullToEmpty(request.getParameter("force_modi_pwd"));
		// A missing or empty parameter both become "false", so the attribute is never empty after
		// processParam. Any other text, e.g. "yes", is passed on unchanged.
		if ( forceModiPwd.equals("") ){
			forceModiPwd = "false";
		}
	}

	public void processLogic() throws Exception {

	}

	public void setAttribute() throws Exception {
		request.setAttribute("forceModiPwd",forceModiPwd);
	}
}
