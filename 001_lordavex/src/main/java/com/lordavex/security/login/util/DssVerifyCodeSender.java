/*
 * Delivers a code only by printing the login id and the code, followed by a fixed message, to
 * standard output.
 */
package com.lordavex.security.login.util;

public class DssVerifyCodeSender implements VerifyCodeSender {
    public void sendVerifyCode(LoginInfo loginInfo, String verifyCode) {
        System.out.println ("LoginId : " + loginInfo.getLoginId () + "     VerifyCode : " + verifyCode +
                            "     \u6d88\u606f\u5df2\u7ecf\u53d1\u9001\uff01");
    }
}
