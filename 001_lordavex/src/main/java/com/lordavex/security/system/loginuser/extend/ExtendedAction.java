/*
 * Chooses the Struts forward for the models of this package: a model whose run failed is sent to
 * the "failure" forward, while a null or successful model is handed to getForward, which
 * subclasses override to pick a page. Subclasses also implement control, which builds the model
 * for a request.
 */
package com.lordavex.security.system.loginuser.extend;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.security.SecurityAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class ExtendedAction extends SecurityAction {
    public final ActionForward forward(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response, Object model) {
        // A null model skips the success check; a non-null model that is not an ExtendedModel
        // throws ClassCastException at the cast.
        if(model==null)
            return getForward(mapping,form,request,response,model);
        boolean success = ((ExtendedModel)model).isSuccess();
        if(success){
            return getForward(mapping,form,request,response,model);
        }else{
            return mapping.findForward("failure");
        }
    }

    public ActionForward getForward(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response, Object model) {
        return mapping.findForward("success");
    }

    public abstract BONCModel control(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            BONCExAction action);
}
