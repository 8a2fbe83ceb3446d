/*
 * Holds the details of one login attempt: its id, a mode and a verifier. DssLoginVerify keeps the
 * instance passed to getVerifyCode and hands it to the configured sender together with the code.
 */
package com.lordavex.security.login.util;

public class LoginInfo {

    private String loginId = null;

    private String loginMode = null;

    private LoginVerify loginVerify = null;

    public LoginInfo() {
    }

    public LoginInfo(String inloginId) {
        loginId = inloginId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String inLoginId) {
        loginId = inLoginId;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(String inLoginMode) {
        loginMode = inLoginMode;
    }

    public LoginVerify getLoginVerify() {
        return loginVerify;
    }

    public void setLoginVerify(LoginVerify inloginVerify) {
        loginVerify = inloginVerify;
    }
}
