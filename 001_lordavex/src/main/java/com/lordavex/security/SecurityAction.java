/*
 * Guards each request for its subclasses: authentication returns a result code, errorHandle turns
 * a failing code into a forward, and getPageInit supplies a SysPageInit bound to this action. A
 * session flagged for a repeated login is invalidated and reported first. After that, a missing or
 * logged-out user gives 9. A logged-in user gives 0 or 1 depending on canAccessModule, which here
 * grants access only to administrators.
 */
package com.lordavex.security;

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
 * Action 父类
 * 
 * 公用类库，实现了权限验证等功能。
 * 在此类中进行权限验证，当没有登录时，
 * 跳转到 notlogin ；没有权限访问当前模块时，跳转到 notaccess 。
 * 
 */

public abstract class SecurityAction extends BONCExAction {

	/* 覆盖父类的权限验证
	 * (non-Javadoc)
	 * @see com.lordavex.javax.struts.BONCExAction#authentication(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public int authentication(ActionMapping actionMapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response) {
		
		//判断是否有重复登录的情况，如果存在强制登出
		HttpSession session = request.getSession();
		if(session != null){
			// The flag is expected to be a Boolean; a value of any other type would fail the cast.
			Boolean isKickedByMultiplyLogin = (Boolean)session.getAttribute("MULTIPY_LOGIN_FLAG");
			//如果是由于重复登录强制登出，转向用户提示页面
			if(isKickedByMultiplyLogin != null && isKickedByMultiplyLogin.booleanValue()){
				// The session is invalidated before returning, so the user's login state is
				// dropped along with the flag.
				session.invalidate();
				return MultipyLoginCheck.MULTIPY_LOGIN_CICKED;
			}
		}
		
		// 9 is the code for no logged-in user. Like every code other than 1, errorHandle sends it
		// to notlogin.
		int ret = 9;
		//得到用户信息
		LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
		
		//当前没有登录
		if(userInfo == null || !userInfo.isLogin()){
			return ret;
		}
		
		//验证是否存在访问权限
		if(this.canAccessModule(actionMapping, actionForm, request, response)){
			ret = 0;
		}else{
			ret = 1;
		}
		
		return ret;
	}

	/* 覆盖父类实现的转向
	 * (non-Javadoc)
	 * @see com.lordavex.javax.struts.BONCExAction#errorHandle(int, org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward errorHandle(int result, ActionMapping actionMapping,
			ActionForm actionForm, HttpServletRequest request,
			HttpServletResponse response) {
		
		String forwardName = "notlogin";
		// Only 1 means logged in without access. Every other code, including 9, goes to notlogin.
		if(result == 1){
			request.setAttribute("error", "只有管理员才能访问当前页面！");
			forwardName = "notaccess";
		}
		
		return actionMapping.findForward(forwardName);
	}
	
	/*
	 * 输入初始化数据
	 * (non-Javadoc)
	 * @see com.lordavex.javax.struts.BONCExAction#getPageInit(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public PageInit getPageInit(ActionMapping actionMapping,
			ActionForm actionForm, HttpServletRequest request,
			HttpServletResponse response) {
		
		return new SysPageInit(request, response, this);
	}
	
	//是否有访问当前模块的权限
	public boolean canAccessModule(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		
		// Starts false so that any failure denies access.
		boolean canAccess = false;
		
		DataCenter dc = new DataCenter(this.dataSource);
		
		try {
			// A fresh DataCenter on this action's dataSource is connected for a single admin
			// check. It is disconnected in finally, which also runs on the early return from
			// catch.
			dc.connect();
			
			//判断是否是管理员
			canAccess = CommonFunction.isAdmin(dc, request);
			
		} catch (Exception ex) {
			ex.printStackTrace();
			
			//异常时默认为无权限访问
			return canAccess;
		}finally{
			dc.disconnect();
		}
		
		return canAccess;
	}
	
}
