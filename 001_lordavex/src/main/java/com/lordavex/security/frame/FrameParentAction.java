/*
 * Base action shared by the frame pages. authentication first invalidates the session when it is
 * flagged as kicked by a multiple login and returns MultipyLoginCheck.MULTIPY_LOGIN_CICKED.
 * Otherwise it returns 0 for a logged-in user who passes canAccessModule, 1 for a logged-in user
 * who does not, and 9 when no user is logged in. errorHandle turns that code into a forward, and
 * getPageInit gives every subclass a SysPageInit built from the request and response.
 */
package com.lordavex.security.frame;

import com.lordavex.javax.DataCenter;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.PageInit;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.session.MultipyLoginCheck;
import com.lordavex.security.system.util.SysPageInit;
import com.lordavex.security.util.CommonFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * @function 框架页的公共Action类
 */

public abstract class FrameParentAction extends BONCExAction {
	
	/**
	 * @function  用户鉴权动作
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return
	 */
	public int authentication(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		
		HttpSession session = request.getSession();
		// 多点登录
		if (session != null) {
			Boolean isKickedByMultiplyLogin = (Boolean)session.getAttribute("MULTIPY_LOGIN_FLAG");
			// The flag is read as a Boolean. When the attribute is missing or false, the session
			// is kept and control falls through to the login check.
			if (isKickedByMultiplyLogin !=null && isKickedByMultiplyLogin.booleanValue()) {
				session.invalidate();
				return MultipyLoginCheck.MULTIPY_LOGIN_CICKED;
			}
		}
		
		int ret = 9;
		
		LoginUserInfo info = CommonFunction.getLoginUserInfo(request);
		
		if ( info !=null && info.isLogin()) {
			
			// 用户登录之后，进一步判断用户是否有访问当前资源的权限
			if (this.canAccessModule(mapping,form,request,response)) {
				ret = 0;
			}
			else {
				ret = 1;
			}
		}
		else {
			ret = 9;  // 用户如果没有登录
		}
		
		return ret;
	}
	
	/**
	 * Only code 1 goes to notaccess, with an error message set on the request. Any other code,
	 * such as 9 for no login, goes to notlogin.
	 */
	public ActionForward errorHandle(int result, ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		
		String forwardStr = "";
		
		if (result==1) {
			request.setAttribute("error", "只有特定用户才能访问当前页面！");
			forwardStr = "notaccess";
		}
		else {
			forwardStr = "notlogin";
		}
		
		return (mapping.findForward(forwardStr));
	}

	public PageInit getPageInit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		
		return new SysPageInit(request,response,this);
	}	
	
	/**
	 * @function 判断当前登录用户是否可以访问指定的模块，数据库连接成功即可访问。
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return boolean
	 */
	public boolean canAccessModule(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) {
		
		// Access depends only on whether a connection from dataSource opens. A connection failure
		// is printed and yields false, and the connection is closed in either case.
		boolean canAccess = false;
	
		DataCenter dc = new DataCenter(dataSource);
		try 
		{
			dc.connect();
			canAccess = true;
		}
		catch(Exception ex) 
		{
			ex.printStackTrace();
		}
		finally 
		{
			dc.disconnect();
		}
		 
		return canAccess;
	}
}
