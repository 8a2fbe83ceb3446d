/*
 * Dispatches the extended login-user configuration screens by the request parameters "operation"
 * and "opened": control picks which model runs and getForward picks the page afterwards, both
 * parsing operation the same way. Without "opened", operation 1 lists, 2 only shows the add page,
 * and 3 loads a record for editing. With "opened" present, or with any other operation such as 4,
 * the save model performs a write and the "success" forward follows.
 */
package com.lordavex.security.system.loginuser.extend;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ExtendedUserInfoAction extends ExtendedAction {
    public static final int OPERATION_LIST = 1;
    public static final int OPERATION_ADD = 2;
    public static final int OPERATION_UPDATE = 3;
    public static final int OPERATION_DELETE = 4;

    public BONCModel control(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            BONCExAction action) {
        String opened = request.getParameter("opened");
        String _operation = request.getParameter("operation");
        // A missing or non-numeric operation leaves MAX_VALUE, which matches no case and falls
        // through to the save model.
        int operation = Integer.MAX_VALUE;
        try{
            operation = Integer.parseInt(_operation);
        }catch(Exception e){
        }
        if(opened==null){
            switch(operation){
            case OPERATION_LIST:
                return new ExtendedUserInfoListModel(mapping,form,request,response,action);
            case OPERATION_ADD:
                // No model is built for adding; getForward then maps operation 2 to the "add"
                // forward.
                return null;
            case OPERATION_UPDATE:
                return new ExtendedUserInfoUpdateModel(mapping,form,request,response,action);
            }
        }
        return new ExtendedUserInfoSaveModel(mapping,form,request,response,action);
    }

    public ActionForward getForward(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response, Object model) {
        String opened = request.getParameter("opened");
        String _operation = request.getParameter("operation");
        int operation = Integer.MAX_VALUE;
        try{
            operation = Integer.parseInt(_operation);
        }catch(Exception e){
        }
        // Any value of opened counts, even an empty one; for example opened=1 with operation=3
        // runs the save model's update and lands on "success".
        if(opened!=null){
            return mapping.findForward("success");
        }

        switch(operation){
        case OPERATION_LIST:
            return mapping.findForward("list");
        case OPERATION_ADD:
            return mapping.findForward("add");
        case OPERATION_UPDATE:
            return mapping.findForward("update");
        default:
            return mapping.findForward("success");
        }
    }
}
