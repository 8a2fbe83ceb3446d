/*
 * Static factory in which each getter builds a new instance of one transform service
 * implementation on every call, so callers share no instance. Any sharing between the privilege
 * services comes from the thread-locals and the Ehcache singleton they read, not from the factory.
 */
package com.lordavex.security.factory;

import com.lordavex.security.service.ILanguageTransformService;
import com.lordavex.security.service.IPrivilegeTransformService;
import com.lordavex.security.service.ITenantTransformService;
import com.lordavex.security.service.impl.LanguageTransformService;
import com.lordavex.security.service.impl.PrivilegeTransformService;
import com.lordavex.security.service.impl.TenantTransformService;

public class TransfromServiceFactory {

    public static IPrivilegeTransformService getPrivilegeTransformService() {
        return new PrivilegeTransformService();
    }

    public static ITenantTransformService getTenantTransformService() {
        return new TenantTransformService();
    }

    public static ILanguageTransformService getLanguageTransformService() {
        return new LanguageTransformService();
    }
}
