/*
 * Static entry point for organisation search. One RestCommon is built at class load, and both
 * overloads forward to it; the two-argument form passes a null tenantId, so no tenant_id is sent.
 */
package com.lordavex.security.client;

import com.lordavex.security.entity.Orginfo;

import java.util.List;
import java.util.Map;

public class RestPrivilegeClient
{
    public RestPrivilegeClient()
    { }
    
    static RestCommon restCommon= new RestCommon();
    
    public static List<Orginfo> findOrgByCondition(Map<String, Object> condition,Long userId )
    {
        return restCommon.findOrgByCondition(condition, userId,null);
    }
    
    public static List<Orginfo> findOrgByCondition( Map<String, Object> condition,Long userId,String tenantId )
    {
        return restCommon.findOrgByCondition(condition, userId,tenantId);
    }

}
