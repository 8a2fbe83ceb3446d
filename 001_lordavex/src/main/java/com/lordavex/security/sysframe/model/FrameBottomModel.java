/*
 * Fills the bottom frame with the logged-in user's id and name and an online-user count.
 * processLogic refreshes the current user's activity time and counts online users inside one
 * manual transaction. setAttribute then copies the three string fields onto the request under
 * their own names, so it has to run after processLogic.
 */
package com.lordavex.security.sysframe.model;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.VisitLogFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * frame_bottom model
*/
public class FrameBottomModel extends SecurityModel
{
	private String  user_id = "";
	private String  user_name = "";
	private String  online_users = "";
    
	public FrameBottomModel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			   HttpServletResponse response, BONCExAction action)
	{
		super(mapping, form, request, response, action);
	}

	public void processParam() throws Exception
	{
		return ;
	}
	public void processLogic() throws Exception
	{
		LoginUserInfo user = CommonFunction.getLoginUserInfo(request);
		user_id = user.getUserID();
		user_name = user.getUserName();
		
		// Auto-commit is turned off so the refresh below is kept or undone as a whole, by the
		// commit or rollback at the end that follows the refresh's success flag.
		dc.setAutoCommit(false);
		boolean success = VisitLogFunction.refreshCurUserTestTime(dc,request);
		int num = VisitLogFunction.getOnlineUsers(dc);
		// A count of zero is raised to 1, so the page never shows 0 online users.
		if(num == 0)
			num = 1;
		online_users = new StringBuffer(String.valueOf(num)).toString();
		if(success)
			dc.commit();
		else
			dc.rollback();
	}
	public void setAttribute() throws Exception
	{
		request.setAttribute("user_id", user_id);
		request.setAttribute("user_name", user_name);
		request.setAttribute("online_users", online_users);
	}
}
