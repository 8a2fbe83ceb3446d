/*
 * Reads the user's language from the "language" cookie, taking the first cookie with that name.
 * The value is passed through DESUtil.decrypt before it is returned, so the cookie is expected to
 * hold encrypted text.
 */
package com.lordavex.security.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class GetLanguageCookieUtil {
	
    /**
     * 获取登录用户最后选择的语言
     * @param request
     * @return
     */
	public static String getLanguageFromCookie(HttpServletRequest request){
		String language = getCookieValue(request, "language");
		return language;
	}
	
    /**
     * 从cookie中获取指定的cookie
     * @param request
     * @param cookieName
     * @return
     */
    public static String getCookieValue(HttpServletRequest request, String cookieName){
		String cookie_str = "";
		Cookie[] cookie_array = request.getCookies();
		if(cookie_array != null && cookie_array.length > 0){
			for(Cookie c : cookie_array ){
				if(c.getName().equals(cookieName)){
					cookie_str = c.getValue();
					break;
				}
			}
		}
		// With no cookies or no matching name, the empty string is what gets passed to decrypt.
		return DESUtil.decrypt(cookie_str);
	}
}
