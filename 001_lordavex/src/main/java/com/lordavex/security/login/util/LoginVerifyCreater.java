package com.lordavex.security.login.util;

import com.lordavex.javax.DataCenter;
import com.lordavex.security.util.SysParam;

import java.lang.reflect.Constructor;

/**
 * Singleton; the verifier class name is read from configuration once, when the instance is
 * built, and read again on a later call while it could not be read.
 */
public class LoginVerifyCreater {
    private static LoginVerifyCreater instance = null;

    private String loginVerifyClassName = null;

    private LoginVerifyCreater () {
        DataCenter dc = new DataCenter ();

        try {
            dc.connect ();

            // If reading fails the name stays null or empty, and the next getInstance builds the
            // instance again.
            loginVerifyClassName = SysParam.getParam (dc,"var.frame","login.verifty.class");
        } catch (Exception ex) {
            dc.rollback ();

            ex.printStackTrace ();
        } finally {
            dc.disconnect ();
        }
    }

    public static synchronized LoginVerifyCreater getInstance () {
        if (instance == null || instance.loginVerifyClassName == null
                || instance.loginVerifyClassName.length () == 0) {
            instance = new LoginVerifyCreater ();
        }

        return instance;
    }

    /**
     * Builds a new verifier on each call, or returns null if loading or construction fails.
     */
    public synchronized LoginVerify getLoginVerify () {
        LoginVerify loginVerify = null;

        try {
            Class clazz = Class.forName (loginVerifyClassName);

            Constructor constructor = clazz.getConstructor ();

            loginVerify = (LoginVerify) constructor.newInstance ();

        } catch (Exception e) {
            e.printStackTrace ();
        }

        return loginVerify;
    }
}
