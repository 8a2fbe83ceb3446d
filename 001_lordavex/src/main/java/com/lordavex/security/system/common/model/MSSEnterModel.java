/*
 * Model that creates a verification provider by reflection and reads the user id, name and device
 * number from it. It then asks the provider for a verification code, sends that code to the
 * device, and exposes the user id to the page as "name".
 */
package com.lordavex.security.system.common.model;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.system.common.MSSEnterInterface;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class MSSEnterModel extends SecurityModel
{
	private MSSEnterInterface	mssEnter	= null;
	private String				userId		= null;
	private String				userName	= null;
	private String				deviceNumber	= null;



	public MSSEnterModel(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, BONCExAction action)
	{
		super(mapping, form, request, response, action);
	}

	public void processParam() throws Exception
	{
		// processLogic uses mssEnter and deviceNumber, which are set here, so processParam must
		// run first.
		mssEnter = (MSSEnterInterface) Class.forName("").newInstance();
		userId = mssEnter.getUserId();
		userName = mssEnter.getUserName();
		deviceNumber = mssEnter.getDeviceNumber();
	}

	public void processLogic() throws Exception
	{
		String verifyCode = mssEnter.getVerifyCode();
		mssEnter.sendVerifyCode(deviceNumber, verifyCode);
	}

	public void setAttribute() throws Exception
	{
		request.setAttribute("name", userId);
	}


}
