/*
 * Struts action for the left menu tree. control wraps the request in a new FrameMenuModel, and
 * forward always returns the mapping's "success" forward.
 */
package com.lordavex.security.sysframe.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.sysframe.model.FrameMenuModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>Title: 登录后页面左侧树型菜单控制</p>
 */

public class FrameMenuAction extends SecurityAction {

    public FrameMenuAction() {
        super();
    }

    /**
     * A fresh FrameMenuModel is created per call from the given mapping, form, request and
     * response.
     */
    public BONCModel control(ActionMapping actionMapping, ActionForm form,
                             HttpServletRequest request, HttpServletResponse response,
                             BONCExAction boncExAction) {
        return new FrameMenuModel(actionMapping, form, request, response,  boncExAction);
    }

    /**
     * boncModel is never read, so the menu model's work has no effect on which page is chosen.
     */
    public ActionForward forward(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                                 HttpServletResponse response, Object boncModel) {
        return mapping.findForward("success");
    }
}
