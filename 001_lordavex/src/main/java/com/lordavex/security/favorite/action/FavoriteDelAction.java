/*
 * Handles deleting a favorite: control builds a FavoriteDelModel, and forward reads its outcome to
 * choose the next page.
 */
package com.lordavex.security.favorite.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.favorite.model.FavoriteDelModel;
import com.lordavex.security.frame.FrameParentAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 删除收藏夹Action
 */

public class FavoriteDelAction extends FrameParentAction {

	public BONCModel control(ActionMapping actionMapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response, BONCExAction action) {
		
		return new FavoriteDelModel(actionMapping, actionForm, request, response, action);
	}
	
	public ActionForward forward(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response, Object model) {
		
		// The cast needs the model passed in to be a FavoriteDelModel, such as the one control
		// returns.
		FavoriteDelModel favoriteDelModel = (FavoriteDelModel)model;
		
		//成功
		if(favoriteDelModel.isSuccess()){
			// Success goes to reload. Failure puts the model's message in the error request
			// attribute and goes to failure.
			return mapping.findForward("reload");
		}
		
		//失败
		request.setAttribute("error", favoriteDelModel.getErrMsg());
		
		return mapping.findForward("failure");
	}

}
