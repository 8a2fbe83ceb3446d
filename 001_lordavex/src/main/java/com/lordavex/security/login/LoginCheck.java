/*
 * Contract for a login check: check examines the request using a DataCenter, and isSuccess and
 * getErrorMsg report its outcome.
 */
package com.lordavex.security.login;

import com.lordavex.javax.DataCenter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface LoginCheck {
	/**
	 * 用户验证
	 * @param request
	 */
	public void check(HttpServletRequest request,HttpServletResponse response,DataCenter dc);
	
	
	public boolean isSuccess();
	
	public String getErrorMsg();
	

}
