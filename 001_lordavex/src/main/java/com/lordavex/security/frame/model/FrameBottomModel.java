/*
 * Prepares the status bar data: the logged-in user's id and name and the number of online users,
 * which setAttribute puts on the request. processLogic runs the visit-time refresh and the online
 * count in one transaction on dc. It commits only when the refresh reports success.
 */
package com.lordavex.security.frame.model;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.VisitLogFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class FrameBottomModel extends SecurityModel {
	private String user_id = "";

	private String user_name = "";

	private String online_users = "";

	public FrameBottomModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction action) {
		super(mapping, form, request, response, action);
	}

	public void processParam() throws Exception {
		
	}

	public void processLogic() throws Exception {
		String sql = "";

		boolean success = false;
		// 用户基本信息
		LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
		user_id = userInfo.getUserID();
		// 姓名
		user_name = userInfo.getUserName();
	
		// Auto-commit is turned off so the work of refreshCurUserTestTime is kept or undone as a
		// whole by the commit or rollback below.
		dc.setAutoCommit(false);
		success = VisitLogFunction.refreshCurUserTestTime(dc, request);
		// 在线用户
		int num = VisitLogFunction.getOnlineUsers(dc);
		// A count of 0 is shown as 1.
		if (num == 0)
			num = 1;
		online_users = new StringBuffer(String.valueOf(num)).toString();

		if (success) {
			dc.commit();
		} else {
			dc.rollback();
		}
	}

	public void setAttribute() throws Exception {
		request.setAttribute("user_id", user_id);
		request.setAttribute("user_name", user_name);
		request.setAttribute("online_users", online_users);
	}
}
