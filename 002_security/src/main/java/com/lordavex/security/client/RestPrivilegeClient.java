package com.lordavex.security.client;

import com.lordavex.security.entity.Orginfo;

import java.util.List;
import java.util.Map;

public class RestPrivilegeClient
{
    public RestPrivilegeClient()
    { }
    
    /**
     * Created when the class loads, which also builds RestCommon's shared WebClient.
     */
    static RestCommon securityRestClient= new RestCommon();
    
    public static List<Orginfo> findOrgByCondition(Map<String, Object> condition,Long userId )
    {
        // Null tenant, so no tenant_id parameter is sent.
        return securityRestClient.findOrgByCondition(condition, userId,null);
    }
    
    public static List<Orginfo> findOrgByCondition( Map<String, Object> condition,Long userId,String tenantId )
    {
        return securityRestClient.findOrgByCondition(condition, userId,tenantId);
    }

}
