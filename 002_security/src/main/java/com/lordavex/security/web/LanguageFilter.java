/*
 * Servlet filter that settles the request language before passing the request on. It stores a
 * language string in ThreadLocalContants.language, taking the cookie over the browser locale. It
 * then picks the session's WW_TRANS_I18N_LOCALE from the locale_language parameter, else the
 * cookie, else the existing session value, else the browser locale. Only en_US and zh_CN are
 * recognised as choices.
 */
package com.lordavex.security.web;

import com.lordavex.security.common.ThreadLocalContants;
import com.lordavex.security.util.GetLanguageCookieUtil;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class LanguageFilter implements Filter {

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {

	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		HttpServletRequest req = (HttpServletRequest) request;  
//      查询客户端浏览器设置语言
        String language = req.getLocale().toString();
        System.out.println("客户端浏览器设置的语言--------------" + language);
        // An empty string from the cookie helper counts as no cookie, and the browser locale
        // string, such as zh_CN, is used instead.
        String finalLang = (GetLanguageCookieUtil.getLanguageFromCookie(req).equals(""))?language:GetLanguageCookieUtil.getLanguageFromCookie(req);
//        将最终语言（cookie优先，否则浏览器语言）存入threadlocal中
        ThreadLocalContants.language.set(finalLang);
        
        Locale locale = (Locale)req.getSession().getAttribute("WW_TRANS_I18N_LOCALE");
        // The parameter wins over the cookie; an unrecognised value such as fr_FR keeps the
        // session locale rather than falling through to the cookie.
        if(req.getParameter("locale_language")!=null){
              String langstr = req.getParameter("locale_language");
              if(langstr.equals("en_US")){
                    locale = new Locale("en","US");
                }else if(langstr.equals("zh_CN")){
                    locale = new Locale("zh","CN");
                }
            }else if(!(GetLanguageCookieUtil.getLanguageFromCookie(req).equals(""))){
                  String langstr = GetLanguageCookieUtil.getLanguageFromCookie(req);
              if(langstr.equals("en_US")){
                    locale = new Locale("en","US");
                }else if(langstr.equals("zh_CN")){
                    locale = new Locale("zh","CN");
                }
            }
        // Reached when no recognised parameter or cookie was given and the session held no locale;
        // only an exact zh_CN browser locale yields Chinese.
        if(locale==null){
              if(language.equals("zh_CN")){
                    locale = new Locale("zh","CN");
                }else{
                    locale = new Locale("en","US");
                }
            }
        System.out.println("客户端浏览器设置的语言final--------------" + locale.toString());
        // Written back on every request, so a chosen locale stays in the session for later
        // requests that carry no recognised parameter or cookie.
        req.getSession().setAttribute("WW_TRANS_I18N_LOCALE", locale);
        chain.doFilter(request,response);     

	}

	@Override
	public void destroy() {
		
	}

}
