/*
 * Frame action that supplies a FrameTopModel from control. It inherits authentication and error
 * handling from FrameParentAction.
 */
package com.lordavex.security.frame.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.frame.FrameParentAction;
import com.lordavex.security.frame.model.FrameTopModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FrameTopAction extends FrameParentAction {

	public BONCModel control(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
			 HttpServletResponse response, BONCExAction action) {
		return new FrameTopModel(mapping,form,request,response, action)	;
	}

	/**
	 * The model built in control is not read here, so the success forward is returned for every
	 * request.
	 */
	public ActionForward forward(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, Object model) {
		return mapping.findForward("success");
	}

}
