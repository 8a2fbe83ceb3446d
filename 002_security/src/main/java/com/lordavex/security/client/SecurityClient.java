/*
 * Static facade over one ISecurityClient that SecurityClientFactory builds when the class loads.
 * Most methods pass their arguments to that instance and return its result. The tenant-scoped
 * searches and the count methods need members that are not on the interface, so they check whether
 * the instance is a SecurityRestClient and cast it. The organisation search that takes a user id
 * skips the instance and goes through RestPrivilegeClient. A few wrappers drop the instance's
 * result or pass a fixed argument.
 */
package com.lordavex.security.client;

import com.lordavex.security.entity.Orginfo;
import com.lordavex.security.entity.Permission;
import com.lordavex.security.entity.Resources;
import com.lordavex.security.entity.RestfulResult;
import com.lordavex.security.entity.Roleinfo;
import com.lordavex.security.entity.Tenantinfo;
import com.lordavex.security.entity.UserLoginLog;
import com.lordavex.security.entity.Userinfo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class SecurityClient {
	/**
	 * This is created during class initialisation. If the factory throws, loading SecurityClient
	 * fails, and every later call then fails with NoClassDefFoundError.
	 */
	private static ISecurityClient client = SecurityClientFactory.createClient();
	private static Logger log=Logger.getLogger(SecurityClient.class);
	/**
	 * Returns an empty string without contacting the service, unlike the interface's test().
	 */
	public static String test(){
		return "";
		
	}
	/**
	 * The client's boolean result is discarded, so callers can't tell whether the log was stored.
	 */
	public static void saveLog(String loginId,String appCode,String requestUrl,String logName){
			client.saveLog(loginId, appCode, requestUrl,logName);
	}
	
	public static boolean authentication(String account,String password){
		return client.authentication(account, password);
	}
	public static boolean validateTenant(String tenantId){
		return client.validateTenant(tenantId);
	}
	
	public static Userinfo findUserById(Long id){
		return client.findUserByid(id);
	}
	public static Userinfo findUserByLoginId( String loginId ){
		return client.findUserByLoginId(loginId);
	}
	public static Userinfo findUserByLoginId( String loginId,String tenantId) {
		return client.findUserByLoginId(loginId, tenantId);
	}
	public static Tenantinfo findTenantById( String id){
		return client.findTenantById(id);
	}
	public static Orginfo findOrgById(String id){
		return client.findOrgById(id);
	}
	public static Roleinfo findRoleById(Long id ){
		return client.findRoleById(id);
	}
	public static List<Roleinfo> findRolesByUserId(Long userId){
		return client.findRolesByUserId(userId);
	}
	public static List<Orginfo> findOrgByUserId(Long userId){
		return client.findOrgByUserId(userId);
	}
	public static List<Tenantinfo> findAllTenantsByUserId(Long userId){
		return client.findAllTenantsByUserId(userId);
	}

	/**
	 * These request-based lookups pass the servlet request through unchanged; how the user or
	 * tenant is read from it is left to the client.
	 */
	public static Userinfo findCurrentUserinfo(HttpServletRequest request){
		return client.findCurrentUserinfo(request);
	}
	public static String findCurrentLoginId(HttpServletRequest request){
		return client.findCurrentLoginId(request);
	}
	public static boolean isAdmin(HttpServletRequest request){
		return client.isAdmin(request) ;
	}
	public static Tenantinfo findCurrentTenant(HttpServletRequest request){
		return client.findCurrentTenant(request);
	}
	public static String findCurrentTenantId(HttpServletRequest request){
		return client.findCurrentTenantId(request);
	}
	public static List<Tenantinfo> findAllTenants(){
		return client.findAllTenants();
	}
	public static Map<String, Object> findUserExt(Long id){
		return client.findUserExt(id);
	}
	public static String findUserExtByCode( Long userId ,String propCode){
		return client.findUserExtByCode(userId, propCode);
		}
	/**
	 * Both saveUser wrappers return void and drop the client's boolean result.
	 */
	public static void saveUser(Userinfo userinfo){
		 client.saveUser(userinfo);
	}
	public static void saveUser( Userinfo userinfo,String tenantId){
		 client.saveUser(userinfo, tenantId);
	}
	public static List<Userinfo> findUserByCondition(Map<String,Object>condition) {
		return client.findUsersByCondition(condition);
	}
	/**
	 * On a SecurityRestClient the tenant id goes to that class's own overload. Otherwise the call
	 * falls back to the interface search and tenantId is ignored.
	 */
	public static List<Userinfo> findUsersByCondition(Map<String,Object>condition,String tenantId) {
		if(client instanceof SecurityRestClient){
			SecurityRestClient clientRest=(SecurityRestClient)client;
			return clientRest.findUsersByCondition(condition, tenantId);
		}else{
			return client.findUsersByCondition(condition);
		}
	}
	public static List<Orginfo> findOrgByCondition(Map<String,Object>condition){
		return client.findOrgByCondition(condition);
	}
	/**
	 * Same dispatch as findUsersByCondition: the tenant id is used only on a SecurityRestClient.
	 */
	public static List<Orginfo> findOrgByCondition(Map<String,Object>condition,String tenantId){
		if(client instanceof SecurityRestClient){
			SecurityRestClient clientRest=(SecurityRestClient)client;
			return clientRest.findOrgByCondition(condition, tenantId);
		}else{
			return client.findOrgByCondition(condition);
		}
	}
	public static List<Roleinfo> findRoleByCondition(Map<String,Object>condition){
		return client.findRoleByCondition(condition);
	}
	/**
	 * Same dispatch again, for roles.
	 */
	public static List<Roleinfo> findRoleByCondition(Map<String,Object>condition,String tenantId){
		if(client instanceof SecurityRestClient){
			SecurityRestClient clientRest=(SecurityRestClient)client;
			return clientRest.findRoleByCondition(condition, tenantId);
		}else{
			return client.findRoleByCondition(condition);
		}
	}
	public static String findTenantId( String loginId){
		return client.findTenantId(loginId);
	}
	public static String registerResource(Resources resources){
		return client.registerResource(resources);
	}
	public static void authorize( Long resourceId,String masterValue,String masterType){
		client.authorize(resourceId, masterValue, masterType);
	}
	/**
	 * The first argument fills the interface's relationId slot and the second fills relationType,
	 * in the order given here.
	 */
	public static List<Permission> listPermission( String masterType, String masterValue){
		return client.listPermission(masterType, masterValue);
	}
	public static boolean isPermission( Long resourceId, Long userId){
		return client.isPermission(resourceId, userId);
	}
    public static boolean isPermissionByCode( String resourceCode, Long userId){
        return client.isPermissionByCode(resourceCode, userId);
    }
    /**
     * Same call as findTenantId; both names reach client.findTenantId.
     */
    public static String findTenantIdByloginId(String loginId){
    	
    	return client.findTenantId(loginId);
    }
	public static List<UserLoginLog> getUserLoginLogList(){
		return client.getUserLoginLogList();
	}
	
	/**
	 * Logout has wrappers both with and without a session id; login below only passes the
	 * three-argument form.
	 */
	public static boolean saveUserLogoutLog(String userId){
		return client.saveUserLogoutLog(userId);
	}
	public static boolean saveUserLogoutLog(String userId,String sessionId){
		return client.saveUserLogoutLog(userId,sessionId);
	}
	
	public static boolean saveUserLoginLog(String loginIp, String userId, String loginStatus){
		return client.saveUserLoginLog(loginIp,userId,loginStatus);
	}
	
	public static int getUserLoginLogSize(String userId){
		return client.getUserLoginLogSize(userId);
	}
	/**
	 * Passes an empty string as the user id instead of null.
	 */
	public static int getUserLoginLogSize(){
		return client.getUserLoginLogSize("");
	}

	 public static Map<String, Object> findOrgExt(String id){
		 return client.findOrgExt(id);
	 }
	 public static String findOrgExtByCode(String orgId,String propCode){
		 return client.findOrgExtByCode(orgId, propCode);
	 }
	/**
	 * Goes around the client to RestPrivilegeClient, which sends a GET to /org/list. For example,
	 * with userId 0 only cond is sent, and with userId 5 restAuthUserId=5 is added.
	 */
	public static List<Orginfo> findOrgByCondition( Map<String, Object> map,Long userId) {
		return RestPrivilegeClient.findOrgByCondition(map, userId);
	}
    /**
     * This overload also adds tenant_id when tenantId is not null.
     */
    public static List<Orginfo> findOrgByCondition( Map<String, Object> map,Long userId,String tenantId) {
        return RestPrivilegeClient.findOrgByCondition(map, userId,tenantId);
    }

	public static List<Resources> findAppResources() {
		return client.findAppResources();
	}
	public static List<Resources> queryPermission(String appCode, Long userId, String resourceType) {
		return client.queryPermission(appCode,userId,resourceType);
	}

	/**
	 * The arguments fill the interface's appCode and loginId slots, in that order.
	 */
	public static List<Resources> queryAllPermission(String masterType, String masterValue) {
		
        return client.queryAllPermission(masterType, masterValue);
    }
	/**
	 * Returns 0 when the instance isn't a SecurityRestClient, so a zero here can't be told apart
	 * from no matching users.
	 */
	public static int findUserCount(Map<String, Object> map){
		if(client instanceof SecurityRestClient){
			SecurityRestClient clientRest=(SecurityRestClient)client;
			return clientRest.findUserCount(map);
		}else{
			return 0;
		}
	}
	public static int findUserCount(Map<String, Object> map,String tenantId){
		if(client instanceof SecurityRestClient){
			SecurityRestClient clientRest=(SecurityRestClient)client;
			return clientRest.findUserCount(map,tenantId);
		}else{
			return 0;
		}
	}
	/**
	 * Role counts follow the same rule and give 0 for any other client type.
	 */
	public static int findRoleCount(Map<String, Object> map){
		if(client instanceof SecurityRestClient){
			SecurityRestClient clientRest=(SecurityRestClient)client;
			return clientRest.findRoleCount(map);
		}else{
			return 0;
		}
		
	}
	public static int findRoleCount(Map<String, Object> map,String tenantId){
		if(client instanceof SecurityRestClient){
			SecurityRestClient clientRest=(SecurityRestClient)client;
			return clientRest.findRoleCount(map,tenantId);
		}else{
			return 0;
		}
		
	}
	/**
	 * 获取当前机构同步的用户
	 * @param orgId
	 * @return
	 */
    public static List<Map<String, Object>> findUserOfSyncWithOrgId(String orgId){
    	// Organisation-link lookups pass orgId straight through and return the client's list of
    	// maps unchanged.
    	return client.findUserOfSyncWithOrgId(orgId);
    }

    /**
     * 获取当前机构异步的用户
     * @param orgId
     * @return
     */
    public static List<Map<String, Object>> findUserOfAsyncWithOrgId(String orgId){
    	return client.findUserOfAsyncWithOrgId(orgId);
    }
    /**
     * 获取当前机构同步的机构
     * @param orgId
     * @return
     */
    public static List<Map<String, Object>> findOrgOfSyncWithOrgId(String orgId){
    	return client.findOrgOfSyncWithOrgId(orgId);
    }
    /**
     * 获取当前机构异步的机构
     * @param orgId
     * @return
     */
    public static List<Map<String, Object>> findOrgOfAsyncWithOrgId(String orgId){
    	return client.findOrgOfAsyncWithOrgId(orgId);
    }
    
    /**
     * Passes all four strings in the same order and returns the client's RestfulResult as is.
     */
    public static RestfulResult saveTenantAndUser( String loginId,
			 String currentTenantId,String tenantName, String tenantCode){
    	return client.saveTenantAndUser(loginId, currentTenantId, tenantName, tenantCode);
	}
    
    public static List<Roleinfo> findRolesByUid(Long userId){
		return client.findRolesByUid(userId);
	}
	
	/**
	 * Takes a user id, while isAdmin works from the current request.
	 */
	public static boolean isManager(Long userId){
		return client.isManager(userId);
	}

  /**
   * @param tenantId
   * @return List<Roleinfo>角色列表
   * @description 通过租户查询角色
   */
  public static List<Roleinfo> findRolesByTenantId(String tenantId){
    return client.findRolesByTenantId(tenantId);
  }

  /**
   * @param tenantId
   * @param parentId
   * @return List<Roleinfo>角色列表
   * @description 根据父ID和租户查询角色
   */
  public static List<Roleinfo> findRolesByParentIdAndTenant(String tenantId,String parentId){
    // The argument order tenantId, parentId matches the interface method.
    return client.findRolesByParentIdAndTenant(tenantId,parentId);
  }

}
