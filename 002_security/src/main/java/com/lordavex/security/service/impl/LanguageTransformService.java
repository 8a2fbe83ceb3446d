/*
 * Returns the language bound to the current thread, or null when none was set; both branches pass
 * the thread-local value through unchanged.
 */
package com.lordavex.security.service.impl;

import com.lordavex.security.common.ThreadLocalContants;
import com.lordavex.security.service.ILanguageTransformService;

public class LanguageTransformService implements ILanguageTransformService {

    @Override
    public String getCurrentLanguage() {
        String language = ThreadLocalContants.language.get();
        if(language!=null){
        	return language;
        }else{
        	return null;
        }
    }
}
