/*
 * Contract for issuing a login code and then checking a submitted one.
 */
package com.lordavex.security.login.util;

public interface LoginVerify {
    public String getVerifyCode(LoginInfo loginInfo);

    public boolean validateVerifyCode(String inVerifyCode);
}
