package com.lordavex.security.service;

import java.util.List;
import java.util.Map;

/**
 * A null tenant id list means no tenant condition, e.g. when the ids include "*".
 */
public interface ITenantTransformService {

    /**
     * 获取当前企业ID
     * @return
     */
    public String getTenantId();

    /**
     * 当前登录用户是否系统超级管理员
     * @return
     */
    public boolean isSuperAdmin();

    /**
     * 获取多租户查询SQL的中租户ID条件
     * @param fromItem 表名称
     * @return
     */
    public List<String> getTenantIds(String fromItem);

    /**
     * 获取多租户数据设置数据权限某一对象的In条件值
     * @param fromItem 表名称
     * @return
     */
    public Map<String, Object> getIncludeValues(String fromItem);

    /**
     * 获取多租户数据不设置数据权限某一对象的Not In条件值
     * @param fromItem 表名称
     * @return
     */
    public Map<String, Object> getExcludeValues(String fromItem);
}
