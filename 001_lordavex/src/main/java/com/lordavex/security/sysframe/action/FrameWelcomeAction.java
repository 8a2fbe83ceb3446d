/*
 * Struts action for the page after login that builds no model. control returns null, and forward
 * always returns the mapping's "success" forward.
 */
package com.lordavex.security.sysframe.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>Title: 登录后页面地址</p>
 */

public class FrameWelcomeAction extends SecurityAction {
    public FrameWelcomeAction() {
        super();
    }

    /**
     * Null means no model for this request. The request and form are not read.
     */
    public BONCModel control(ActionMapping actionMapping,
                             ActionForm actionForm,
                             HttpServletRequest request,
                             HttpServletResponse response,
                             BONCExAction boncExAction) {
        return null;
    }

    /**
     * The model argument is ignored, so the page shown depends only on the "success" entry of the
     * mapping.
     */
    public ActionForward forward(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response, Object boncModel) {
        return mapping.findForward("success");
    }
}
