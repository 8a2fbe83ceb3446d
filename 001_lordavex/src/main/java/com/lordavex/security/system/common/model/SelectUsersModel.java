/*
 * Model for the user picker: processParam copies the idObj and nameObj parameters, processLogic
 * turns on area selection data through the inherited getSpecLogic, and setAttribute passes the two
 * names back to the page.
 */
package com.lordavex.security.system.common.model;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.security.SecurityModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class SelectUsersModel extends SecurityModel
{
	// #region variables
	private String	idObj;
	private String	nameObj;
	// #endregion

	//#region processParam()
	public void processParam() throws Exception
	{
		// Unlike SelectGroupsModel, missing parameters stay null here rather than becoming empty
		// strings.
		idObj = request.getParameter("idObj");
		nameObj = request.getParameter("nameObj");
	}
	// #endregion

	// #region processLogic()
	public void processLogic() throws Exception
	{
		getSpecLogic().setPrepareAreaSelectData(true);
	}

	// #endregion

	// #region setAttribute()
	public void setAttribute() throws Exception
	{
		request.setAttribute("idObj", idObj);
		request.setAttribute("nameObj", nameObj);
	}
	// #endregion

	public SelectUsersModel(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, BONCExAction action)
	{
		super(mapping, form, request, response, action);
	}
}
