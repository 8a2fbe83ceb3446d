/*
 * Action that extends BONCExAction directly, so it does not inherit CommonAction's login check;
 * control supplies no model and forward names no forward, and both return null.
 */
package com.lordavex.security.system.common.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MSSEnterAction extends BONCExAction
{

	public MSSEnterAction()
	{
	}

	public BONCModel control(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, BONCExAction action)
	{
		return null;
	}

	public ActionForward forward(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, Object behindControlObj)
	{
		return null;
	}
}
