/*
 * Issues and checks a one-time login code: getVerifyCode builds six random digits, sends them
 * through a configured sender, then stamps the time, and validateVerifyCode accepts an exact match
 * within 60 seconds. The login, code and stamp are instance fields, so getVerifyCode must run
 * before validateVerifyCode.
 */
package com.lordavex.security.login.util;

import com.lordavex.javax.DataCenter;
import com.lordavex.security.util.SysParam;

import java.lang.reflect.Constructor;
import java.security.SecureRandom;
import java.util.Date;

public class DssLoginVerify implements LoginVerify {

    private LoginInfo loginInfo = null;

    private String currVerifyCode = null;

    private Date currVerifyCodeCreatTime = null;

    public String getVerifyCode(LoginInfo login) {
        loginInfo = login;

        SecureRandom rdm = new SecureRandom ();

        currVerifyCode = "";

        // Each pass appends one digit from nextInt(9), so every digit lies between 0 and 8.
        for(int i = 0;i < 6;i++) {
            currVerifyCode = new StringBuffer(currVerifyCode).append(rdm.nextInt(9)).toString();
        }

        // Sending comes before the stamp, so the 60-second window starts after delivery.
        sendVerifyCode();

        currVerifyCodeCreatTime = new Date ();

        return currVerifyCode;
    }

    public boolean validateVerifyCode(String inVerifyCode) {
        Date now = new Date ();

        // With the code stamped at t, a check at t+60000 ms still passes, while one at t+60001 ms
        // fails.
        if((now.getTime () - currVerifyCodeCreatTime.getTime ()) > 60 * 1000) {
            return false;
        } else {
            if(inVerifyCode.equals (currVerifyCode)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void sendVerifyCode() {
        VerifyCodeSender vrc = null;

        DataCenter dc = new DataCenter ();

        try {

            dc.connect ();

            String className = SysParam.getParam (dc,"var.frame","login.veriftycodesender.class");

            // The class named by this parameter needs a public no-argument constructor.
            Class clazz = Class.forName (className);

            Constructor constructor = clazz.getConstructor ();

            vrc = (VerifyCodeSender) constructor.newInstance ();

        } catch (Exception ex) {
            dc.rollback ();

            ex.printStackTrace ();
        } finally {
            dc.disconnect ();
        }

        vrc.sendVerifyCode (loginInfo, currVerifyCode);
    }
}
