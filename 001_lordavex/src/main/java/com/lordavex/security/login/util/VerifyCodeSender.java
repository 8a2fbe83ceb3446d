/*
 * Contract for delivering a generated code for the given login.
 */
package com.lordavex.security.login.util;

public interface VerifyCodeSender {
    public void sendVerifyCode(LoginInfo loginInfo, String verifyCode);
}
