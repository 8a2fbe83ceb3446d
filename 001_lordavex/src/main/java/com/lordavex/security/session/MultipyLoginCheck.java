/*
 * Keeps one HTTP session per user id in the static logedSession map. When the user-info attribute
 * is bound in a second session for the same user, it marks the earlier session with
 * MULTIPY_LOGIN_FLAG. The container calls the three listener methods: added and replaced both go
 * through checkMultipyLogin, and removed drops the map entry. Only the attribute whose name equals
 * sessionKey is handled.
 */
package com.lordavex.security.session;

import com.lordavex.javax.util.General;
import com.lordavex.security.loginuser.DSSLoginUserInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

public class MultipyLoginCheck implements HttpSessionAttributeListener {

    public static final int MULTIPY_LOGIN_CICKED = 19811023;
    //有同一用户新登陆，那么设置这个属性为true, 使前一个登陆失效
    public static final String MULTIPY_LOGIN_FLAG = "MULTIPY_LOGIN_FLAG";
    /**
     * Maps each user id to the last session that bound the user-info attribute for it. The map is
     * static, so every listener instance shares it.
     */
    static final Map logedSession = Collections.synchronizedMap(new HashMap());
    private static String sessionKey;
    static {
        try {
            sessionKey = General.getSystemParameter(Class.forName("com.lordavex.security.login.model.LoginModel"), "SESSION_KEY_USERINFO");
        }catch(ClassNotFoundException ex){
            // With a null key no attribute name matches, since equals(null) is false, so the
            // listener then does nothing.
            sessionKey = null;
            ex.printStackTrace();
        }
    }
    public void attributeAdded(HttpSessionBindingEvent sbe) {
        checkMultipyLogin(sbe);
    }

    /**
     * The two-argument remove drops the entry only while it still points at this session. A newer
     * login by the same user therefore keeps its mapping.
     */
    public void attributeRemoved(HttpSessionBindingEvent sbe) {
        // 登出或会话失效后不再保留该会话
        if(sbe.getName().equals(sessionKey))
            logedSession.remove(((DSSLoginUserInfo)sbe.getValue()).getUserID(), sbe.getSession());
    }

    public void attributeReplaced(HttpSessionBindingEvent sbe) {
        checkMultipyLogin(sbe);
    }

    private void checkMultipyLogin(HttpSessionBindingEvent sbe) {
        String name = sbe.getName();
        if(!name.equals(sessionKey)) return;
        HttpSession cur = sbe.getSession();
        DSSLoginUserInfo userInfo = (DSSLoginUserInfo)cur.getAttribute(name); // on a replace getValue() is the old value
        String userId = userInfo.getUserID();
        if(logedSession.containsKey(userId)){
            HttpSession session = (HttpSession)logedSession.get(userId);
            // Identity comparison: re-binding the attribute in the same session, e.g. on a
            // replace, flags nothing.
            if(session != cur){
                try{
                	// The old session may already be invalidated, in which case setAttribute
                	// throws. The exception is printed, and the new session is still recorded
                	// below.
                	session.setAttribute(MULTIPY_LOGIN_FLAG,
                                        Boolean.TRUE);
                	System.out.println("Multipy login found, user " + userId +" has been clicked");
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        synchronized(logedSession){
            logedSession.put(userId, cur);
        }
    }
}
