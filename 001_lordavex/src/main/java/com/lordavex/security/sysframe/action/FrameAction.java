/*
 * Struts action for the frame page. control builds a FrameModel from the current request, and
 * forward always returns the mapping's "success" forward, whatever model it is given.
 */
package com.lordavex.security.sysframe.action;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;
import com.lordavex.security.sysframe.model.FrameModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>Title: 工具集合首页地址，包含 左menu、top信息、bottom信息</p>
 */

public class FrameAction extends SecurityAction {
    public FrameAction() {
        super();
    }

    /**
     * A new FrameModel is built on each call from the mapping, form, request and response passed
     * in.
     */
    public BONCModel control(ActionMapping actionMapping, ActionForm form,
                             HttpServletRequest request,
                             HttpServletResponse response,
                             BONCExAction boncExAction) {
        return new FrameModel(actionMapping, form, request, response,
                              boncExAction);
    }

    /**
     * boncModel is not consulted, so the target page never depends on what the model did.
     */
    public ActionForward forward(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response,
                                 Object boncModel) {
        return mapping.findForward("success");
    }

}
