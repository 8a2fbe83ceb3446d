/*
 * Answers data-permission, URL-permission and IP-check questions for the current request by
 * reading the per-thread privilege map (systemCode, url, masterids, funResourceIds,
 * currentInfosMap, ipAddress, isNeedIpCheck, currentTenantId) and asking the security client. The
 * five list lookups build a cache key from those values plus the tenant id, return the Ehcache
 * entry when present, and otherwise call the client and store its answer. The thread-local map
 * must be bound before any call; without it most interface methods return null,
 * findUrlResourcesWithRuleBySystemAndUrl returns an empty list and hasIpFlag returns false.
 * hasPrivilegeFlag builds on findUrlPrivileges, and hasIpFlag builds on findIpByLoginId.
 */
package com.lordavex.security.service.impl;

import com.lordavex.security.client.ISecurityClient;
import com.lordavex.security.client.SecurityClientFactory;
import com.lordavex.security.client.SecurityRestClient;
import com.lordavex.security.common.ThreadLocalContants;
import com.lordavex.security.service.IPrivilegeTransformService;
import com.lordavex.security.util.EhcacheUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

public class PrivilegeTransformService implements IPrivilegeTransformService {

    private static Logger log = Logger.getLogger(PrivilegeTransformService.class);

    /**
     * Each service instance gets its own client, but findIpByLoginId does not use it and builds a
     * SecurityRestClient of its own.
     */
    ISecurityClient securityClient = SecurityClientFactory.createClient();

    /**
     * 获取当前租户ID
     *
     * @return
     */
    private String getCurrentTenantId() {
        // Yields "" when no privilege map is bound, so keys built outside a request all end in an
        // empty tenant suffix.
        Map<String, Object> map = ThreadLocalContants.privilegeLocal.get();
        if (map != null) {
            return (String) map.get("currentTenantId");
        }
        return "";
    }

    /**
     * 操作组合缓存key
     *
     * @param prex    前缀
     * @param element 元素组合
     * @return
     */
    private String getCacheKey(String prex, String... element) {
        // The prefix joins the first element with no separator, e.g. prex "findUrlPrivileges" with
        // elements "SYS" and "" under tenant "T1" gives
        // "PrivilegeTransformService.findUrlPrivilegesSYS--T1"; the tenant suffix keeps tenants
        // from sharing entries.
        return "PrivilegeTransformService." + prex + StringUtils.join(element, "-") + "-" + getCurrentTenantId();
    }

    /**
     * 获取EhCache单例
     *
     * @return
     */
    private EhcacheUtil getEhcacheUtil() {
        return EhcacheUtil.getInstance();
    }

    @Override
    public List<Map<String, Object>> getTables() {

        // Returns null when no privilege map is bound; otherwise the client's table list for this
        // system, user ids, url, function resources and current info.
        Map<String, Object> privilegeLocal = ThreadLocalContants.privilegeLocal.get();

        if (privilegeLocal != null) {

            String masterids = privilegeLocal.get("masterids") != null ? privilegeLocal.get("masterids").toString() : "";
            String url = privilegeLocal.get("url").toString();
            String systemCode = privilegeLocal.get("systemCode").toString();
            String StrCurrentInfosMap = "";
            // 把集合转成json格式的数据
            ObjectMapper mapper = new ObjectMapper();
            try {
                Map<String, Object> currentInfosMap = (Map<String, Object>) privilegeLocal.get("currentInfosMap");
                // A missing map, an empty map and a serialization failure all leave "", so all
                // three share one cache key.
                if (null != currentInfosMap) {
                    if (currentInfosMap.size() > 0) {
                        StrCurrentInfosMap = mapper.writeValueAsString(currentInfosMap);
                    }
                }
            } catch (IOException e) {
                log.error("error", e);
            }

            List<String> funResourceIds = (List<String>) privilegeLocal.get("funResourceIds");
            // StringUtils.join returns null for a null list; the key shows that as an empty
            // segment, while the client receives null.
            String funResourceIdsStr = StringUtils.join(funResourceIds, ",");

            String key = getCacheKey("getTables", systemCode, masterids, url, funResourceIdsStr, StrCurrentInfosMap);
            // A cached null cannot be told from a miss, so a null answer from the client is
            // fetched again on every call.
            List<Map<String, Object>> result = (List<Map<String, Object>>) getEhcacheUtil().get(key);
            if (result != null) {
                return result;
            }

            result = securityClient.getInfosForDataAuth(systemCode, masterids, url, funResourceIdsStr, StrCurrentInfosMap);
            getEhcacheUtil().put(key, result);
            return result;
        }
        return null;

    }

    @Override
    public List<Map<String, Object>> getPrivilegeIds(String fromItem) {
        Map<String, Object> privilegeLocal = ThreadLocalContants.privilegeLocal.get();
        if (privilegeLocal != null) {
            String masterids = "";
            if (privilegeLocal.get("masterids") != null) {
                masterids = privilegeLocal.get("masterids").toString();
            }
            String url = privilegeLocal.get("url").toString();
            String systemCode = privilegeLocal.get("systemCode").toString();
            Map<String, Object> currentInfosMap = (Map<String, Object>) privilegeLocal.get("currentInfosMap");
            // 把集合转成json
            ObjectMapper mapper = new ObjectMapper();
            String StrCurrentInfosMap = "";
            try {
                if (currentInfosMap != null) {
                    if (currentInfosMap.size() > 0) {
                        StrCurrentInfosMap = mapper.writeValueAsString(currentInfosMap);
                    }
                }
            } catch (IOException e) {
                log.error("error", e);
            }
            List<String> funResourceIds = (List<String>) privilegeLocal.get("funResourceIds");

            String StrFunResourceIds = "";

            // Unlike getTables, a null or an empty list both become "" here.
            if (funResourceIds != null && !funResourceIds.isEmpty()) {
                StrFunResourceIds = StringUtils.join(funResourceIds, ",");
            }

            // fromItem is part of the key, so the ids of each table are cached separately.
            String key = getCacheKey("getPrivilegeIds", systemCode, masterids, url, fromItem, StrFunResourceIds, StrCurrentInfosMap);
            List<Map<String, Object>> result = (List<Map<String, Object>>) getEhcacheUtil().get(key);
            if (result != null) {
                return result;
            }

            result = securityClient.findRuleValueIds(systemCode, masterids, url, fromItem, StrFunResourceIds, StrCurrentInfosMap);
            getEhcacheUtil().put(key, result);
            return result;
        }
        return null;
    }

    @Override
    public String hasPrivilegeFlag() {
        String result = null;
        Map<String, Object> privilegeLocal = ThreadLocalContants.privilegeLocal.get();
        if (privilegeLocal != null) {
            String url = privilegeLocal.get("url").toString();
            // Matches the current url against the URL privileges of this system and user ids,
            // which are cached per systemCode and masterids.
            List<Map<String, Object>> UrlPrivileges = this.findUrlPrivileges();

            System.out.println("--权限信息--" + UrlPrivileges);

            if (UrlPrivileges != null) {
                Iterator<Map<String, Object>> iterator = UrlPrivileges.iterator();
                while (iterator.hasNext()) {
                    Map<String, Object> mm = iterator.next();
                    if (null != mm.get("resouce_url")) {
                        // Each resouce_url is a regex that must match the whole url, e.g.
                        // "/order/.*" matches "/order/list"; the first matching entry's
                        // resource_id wins, and the method returns null when none match.
                        if (Pattern.matches(mm.get("resouce_url").toString(), url)) {
                            result = mm.get("resource_id").toString();
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    // --------------ip地址
    @Override
    public boolean hasIpFlag() {
        boolean result = false;
        Map<String, Object> privilegeLocal = ThreadLocalContants.privilegeLocal.get();
        if (privilegeLocal != null) {
            String ipAddress = privilegeLocal.get("ipAddress").toString();
            // isNeedIpCheck must be present as a Boolean, since unboxing a missing value throws.
            boolean isNeedIpCheck = (Boolean) privilegeLocal.get("isNeedIpCheck");
            String ip = this.findIpByLoginId();
            // True only when checking is required, the stored ip was found, and the request
            // address is non-blank and equal to it.
            if (ip != null && isNeedIpCheck) {
                if (StringUtils.isNotBlank(ipAddress)) {
                    if (ipAddress.equals(ip)) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    public String findIpByLoginId() {
        String ipAddress = "";
        String securityValueIp = "";
        Map<String, Object> privilegeLocal = ThreadLocalContants.privilegeLocal.get();
        String masterids = "";
        // masterids is a JSON object from id type to ids, e.g. {"USER":["u1","u2"]}.
        if (privilegeLocal.get("masterids") != null) {
            masterids = privilegeLocal.get("masterids").toString();
            // json格式转成map集合
            ObjectMapper mapper = new ObjectMapper();
            Map<String, Collection<String>> map = new HashMap<>();
            try {
                // If parsing fails, map keeps the empty HashMap, which has no USER entry, so the
                // lookup below is skipped.
                if (masterids != null && !"".equals(masterids))
                    map = mapper.readValue(masterids, Map.class);
                else
                    map = null;
            } catch (Exception e1) {

                log.error("error", e1);
            }

            ISecurityClient clientRest = new SecurityRestClient();

            // The USER ids are joined with commas, e.g. "u1,u2", and sent in one request.
            if (map != null && map.get("USER") != null)
                securityValueIp = clientRest.getSecurityValue(StringUtils.join(map.get("USER"), ",").toString());
        }
        // "" when masterids is absent, empty or names no USER ids, so the caller's comparison fails.
        return securityValueIp;
    }

    @Override
    public List<Map<String, Object>> findUiPrivileges(String systemCode, String masterIds) {

        Map<String, Object> map = ThreadLocalContants.privilegeLocal.get();
        if (map != null) {
            // The key comes from the arguments rather than the thread-local values, but the map
            // must still be bound and still supplies the tenant suffix.
            String key = getCacheKey("findUiPrivileges", systemCode, masterIds);
            List<Map<String, Object>> result = (List<Map<String, Object>>) getEhcacheUtil().get(key);
            if (result != null) {
                return result;
            }

            result = securityClient.findUiPrivileges(systemCode, masterIds);
            getEhcacheUtil().put(key, result);
            return result;


        }
        return null;
    }

    @Override
    public List<Map<String, Object>> findUrlPrivileges() {

        Map<String, Object> map = ThreadLocalContants.privilegeLocal.get();
        if (map != null) {
            String systemCode = map.get("systemCode").toString();
            String masterids = "";
            if (map.get("masterids") != null) {
                masterids = map.get("masterids").toString();
            }
            // Keyed only by system and user ids, so every url of one user reuses this entry.
            String key = getCacheKey("findUrlPrivileges", systemCode, masterids);
            List<Map<String, Object>> result = (List<Map<String, Object>>) getEhcacheUtil().get(key);
            if (result != null) {
                return result;
            }

            result = securityClient.findUrlPrivileges(systemCode, masterids);
            getEhcacheUtil().put(key, result);
            return result;


        }
        return null;
    }

    @Override
    public List<String> findUrlResourcesWithRuleBySystemAndUrl() {
        List<String> finalList = new ArrayList<>();
        String systemCode;
        Map<String, Object> privilegeLocal = ThreadLocalContants.privilegeLocal.get();
        if (privilegeLocal != null) {

            String url = privilegeLocal.get("url").toString();
            systemCode = privilegeLocal.get("systemCode").toString();
            String key = getCacheKey("findUrlResourcesWithRuleBySystemAndUrl", systemCode, url);

            // The cache holds the raw rows, so every call rebuilds the list of resources_id
            // strings, whether the rows came from the cache or from the client.
            List<Map<String, Object>> result = (List<Map<String, Object>>) getEhcacheUtil().get(key);
            if (result != null) {
                if (result.size() > 0) {
                    for (Map<String, Object> m : result) {

                        finalList.add(m.get("resources_id").toString());

                    }
                }
                return finalList;
            }

            result = securityClient.findUrlResourcesWithRuleBy(systemCode, url);
            getEhcacheUtil().put(key, result);
            //数据格式转换
            if (result.size() > 0) {
                for (Map<String, Object> m : result) {
                    finalList.add(m.get("resources_id").toString());
                }
            }

        }
        return finalList;
    }

}
