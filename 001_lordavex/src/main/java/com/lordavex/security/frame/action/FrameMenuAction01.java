/*
 * Frame menu action that chooses both its model and its forward from the module_id parameter,
 * which is treated as "" when missing.
 */
package com.lordavex.security.frame.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.javax.util.General;
import com.lordavex.security.frame.FrameParentAction;
import com.lordavex.security.frame.model.FrameMenuModel01;
import com.lordavex.security.frame.model.FrameShowFavoriteModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FrameMenuAction01 extends FrameParentAction {

	public BONCModel control(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
			 HttpServletResponse response, BONCExAction action) {
		
		// A module_id equal to "BB" selects FrameShowFavoriteModel. Any other value, including a
		// missing one, selects FrameMenuModel01.
		String module_id = General.convertNullToEmpty(request.getParameter("module_id"));
		//收藏夹
		if(module_id.equals("BB"))
			return new FrameShowFavoriteModel(mapping,form,request,response, action);
		else
			return new FrameMenuModel01(mapping,form,request,response, action);
		
	}

	public ActionForward forward(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, Object model) {
		// forward reads module_id again and must keep the same test as control. That way "BB"
		// pairs the favorite forward with the favorites model, and every other value pairs success
		// with FrameMenuModel01.
		String module_id = General.convertNullToEmpty(request.getParameter("module_id"));
		//收藏夹
		if(module_id.equals("BB"))
			return mapping.findForward("favorite");
		else
			return mapping.findForward("success");
	}

}
