/*
 * Logs a user out by deleting the stored user info from the HTTP session. Only processLogic acts;
 * processParam and setAttribute are empty, so no request input is read and no attribute is set for
 * the view.
 */
package com.lordavex.security.logout.model;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class LogoutModel extends SecurityModel {

    public LogoutModel(ActionMapping mapping, ActionForm form,
                       HttpServletRequest request, HttpServletResponse response, BONCExAction action) {
        super (mapping, form, request, response, action);
    }

    @Override
    public void processParam() throws Exception {
    }

    @Override
    public void processLogic() throws Exception {
        // Passing true creates a session when none exists, so the removals below never meet a null
        // session.
        HttpSession session = request.getSession (true);
        String key = General.getSystemParameter (getClass (), "SESSION_KEY_USERINFO");
        session.removeAttribute (key);
        session.removeAttribute ("eba.userInfo");
    }

    @Override
    public void setAttribute() throws Exception {

    }
}
