package com.lordavex.security.service;

import java.util.List;
import java.util.Map;

public interface IPrivilegeTransformService {

    /**
     * 获取当前用户所拥有权限的表列表
     * @return
     */
    public List<Map<String, Object>> getTables();

    /**
     * 通过表名获取对应用户拥有权限的id值列表
     * @param fromItem 表名
     * @return
     */
    public List<Map<String, Object>> getPrivilegeIds(String fromItem);
    /**
     * 判断权限  对应图模型的方法findUrlPrivileges
     * @return
     */
    public String hasPrivilegeFlag();

  //-----获取IP地址
    public boolean hasIpFlag();
    public List<Map<String, Object>> findUiPrivileges(String systemCode, String masterIds);

    /**
     * Returns null when the current thread has no privilege state.
     */
    public List<Map<String, Object>> findUrlPrivileges();

    /**
     * PrivilegeTransformService returns an empty list, never null, when no privilege state exists.
     */
    public List<String> findUrlResourcesWithRuleBySystemAndUrl();
}
