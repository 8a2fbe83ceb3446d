/*
 * Base for actions that need a logged-in user: authentication checks the login info held for the
 * request, and errorHandle sends the request to the "notlogin" forward whatever errorState it is
 * given.
 */
package com.lordavex.security.system.common;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class CommonAction extends BONCExAction
{
	public int authentication(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		LoginUserInfo loginInfo = CommonFunction.getLoginUserInfo(request);
		// Both a missing login record and one whose isLogin is false yield 1; only a logged-in
		// user yields 0.
		if (loginInfo == null || !loginInfo.isLogin())
			return 1;
		else
			return 0;
	}

	public ActionForward errorHandle(int errorState, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		return mapping.findForward("notlogin");
	}
}
