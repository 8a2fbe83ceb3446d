/*
 * Single sign-on entry: on a POST whose name parameter differs from the logged-in user, control
 * runs a login-mode model and returns the shared LoginModel, while a matching user is only flagged
 * with loginSuccess. forward then sets indexURL from the url parameter, from an existing
 * attribute, or from an admin or portal default, and sends non-POST requests to "failure".
 */
package com.lordavex.security.system.common.action;

import com.lordavex.javax.DataCenter;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.login.model.LoginModeModel;
import com.lordavex.security.login.model.LoginModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SSOEnterAction extends BONCExAction
{
	public SSOEnterAction()
	{
	}

	public BONCModel control(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, BONCExAction action)
	{
		if (request.getMethod().equalsIgnoreCase("post"))
		{
			LoginUserInfo loginInfo = CommonFunction.getLoginUserInfo(request);
			// Example: a user logged in as u1 who sends name=u2, or sends no name at all, fails
			// the equals test and goes through login again; name=u1 skips it.
			if (loginInfo == null || !loginInfo.isLogin() || loginInfo.getUserID() == null || !loginInfo.getUserID().equals(request.getParameter("name")))
			{
				LoginModeModel loginModeModel = new LoginModeModel(mapping, form, request, response, action);
				try
				{
					// Login mode "1" is set before the three steps, which run as processParam,
					// processLogic, setAttribute; any failure is printed and the LoginModel is
					// still returned.
					loginModeModel.setLoginMode("1");
					loginModeModel.processParam();
					loginModeModel.processLogic();
					loginModeModel.setAttribute();
				} catch (Exception ex)
				{
					ex.printStackTrace();
				}
				return new LoginModel(mapping, form, request, response, action);
			} else
			{
				setSuccessFlag(request);
			}
		}
		return null;
	}

	public ActionForward forward(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, Object behindControlObj)
	{
		try{
			// 每个请求按自己的请求方式判断，本Action的实例为所有请求共用
			if(!request.getMethod().equalsIgnoreCase("post")){
				return mapping.findForward("failure");
			}
			
			String url = request.getParameter("url");
			if (url != null && !url.equals(""))
			{
				request.setAttribute("indexURL", url);
			} else if(request.getAttribute("indexURL")==null)
			{
				DataCenter dc = new DataCenter(dataSource);
				try
				{
					dc.connect();
					
					if(CommonFunction.isAdmin(dc, request)){
						url = "sysframe.frame.do";
					}else{
						url = (String) SysParam.constMap.get("var.frameportal.url");
					}
				} finally
				{
					// The connection is released even when the admin check or the parameter lookup
					// throws.
					dc.disconnect();
				}

				request.setAttribute("indexURL", url);
			}
			
			return mapping.findForward("success");
		}catch(Exception ex)
		{
			ex.printStackTrace();
			return mapping.findForward("failure");
		}
	}

	private void setSuccessFlag(HttpServletRequest request)
	{
		request.setAttribute("loginSuccess", "Y");
	}
}
