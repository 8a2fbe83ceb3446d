/*
 * Abstract base for the page models in this package; it passes the Struts objects and the owning
 * action up to BONCDSSExModel and adds a check on whether the request asks for Excel output.
 */
package com.lordavex.security.system.common;

import com.lordavex.javax.struts.BONCDSSExModel;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public abstract class CommonModel extends BONCDSSExModel
{

	public boolean isToExcel()
	{
		// A missing parameter becomes an empty string, so only "true" in any letter case, such as
		// "TRUE", selects Excel.
		String toExcel = General.convertNullToEmpty(request.getParameter("outputExcel"));
		if (toExcel.equalsIgnoreCase("true"))
			return true;
		else
			return false;
	}

	public CommonModel(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, BONCExAction action)
	{
		super(mapping, form, request, response, action);
	}
}
