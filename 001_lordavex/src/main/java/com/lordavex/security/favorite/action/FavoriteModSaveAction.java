/*
 * Handles saving an edited favorites menu: control builds a FavoriteModSaveModel, and forward
 * picks the next page from its result.
 */
package com.lordavex.security.favorite.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.favorite.model.FavoriteModSaveModel;
import com.lordavex.security.frame.FrameParentAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 编辑收藏夹菜单保存Action
 */

public class FavoriteModSaveAction extends FrameParentAction {

	public BONCModel control(ActionMapping actionMapping, ActionForm actionForm,
			HttpServletRequest request, HttpServletResponse response, BONCExAction action) {
		
		return new FavoriteModSaveModel(actionMapping, actionForm, request, response, action);
	}
	
	public ActionForward forward(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response, Object model) {
		
		// The cast requires the model argument to be a FavoriteModSaveModel, such as the one
		// control builds.
		FavoriteModSaveModel favoriteModSaveModel = (FavoriteModSaveModel)model;
		
		//成功
		if(favoriteModSaveModel.isSuccess()){
			// On success the reload forward is used. Otherwise the model's error message is stored
			// under error before forwarding to failure.
			return mapping.findForward("reload");
		}
		
		//失败
		request.setAttribute("error", favoriteModSaveModel.getErrMsg());
		
		return mapping.findForward("failure");
	}

}
