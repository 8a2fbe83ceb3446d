package com.lordavex.security.service;

/**
 * LanguageTransformService returns null when the current thread has no language set.
 */
public interface ILanguageTransformService {

    /**
     * 获取当前用户语种
     * @return
     */
    public String getCurrentLanguage();

}
