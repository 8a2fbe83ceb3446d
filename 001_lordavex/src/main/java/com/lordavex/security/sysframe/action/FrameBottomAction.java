/*
 * Struts action for the bottom area of the page. control hands the request to a new
 * FrameBottomModel, and forward always picks the mapping's "success" forward.
 */
package com.lordavex.security.sysframe.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.sysframe.model.FrameBottomModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>Title: 登录后页面最底部区域配置：一般包括 版权信息、制作单位等</p>
 */

public class FrameBottomAction extends SecurityAction {
    public FrameBottomAction() {
        super();
    }

    /**
     * Each request gets its own FrameBottomModel, built from the mapping, form, request and
     * response passed in.
     */
    public BONCModel control(ActionMapping actionMapping, ActionForm form, HttpServletRequest request,
                             HttpServletResponse response, BONCExAction boncExAction) {
        return new FrameBottomModel(actionMapping, form, request, response, boncExAction);
    }

    /**
     * The model argument is ignored, so the result depends only on the mapping's "success" entry.
     */
    public ActionForward forward(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response, Object boncModel) {
        return mapping.findForward("success");
    }
}
