package com.lordavex.security.client;

import com.lordavex.security.entity.Orginfo;
import com.lordavex.security.entity.Permission;
import com.lordavex.security.entity.Resources;
import com.lordavex.security.entity.RestfulResult;
import com.lordavex.security.entity.Roleinfo;
import com.lordavex.security.entity.SecurityPolicy;
import com.lordavex.security.entity.TenantDataSource;
import com.lordavex.security.entity.Tenantinfo;
import com.lordavex.security.entity.UserLoginLog;
import com.lordavex.security.entity.Userinfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.QueryParam;

/**
 * 安全管理平台客户端接口
 * 
 */
public interface ISecurityClient {

	/**
	 * 测试连通
	 * @return
	 */
	String test();
	
	/**
	 * 查询应用信息
	 */
	List<Resources> findAppResources();
	
	/**
	 * 验证登录
	 * @param account
	 * @param password
	 * @return
	 */
	boolean authentication(String account, String password);
	
	/**
	 * 验证租户
	 * @param tenantId
	 * @return
	 */
	boolean validateTenant(String tenantId);
	/**
	 * 获取用户信息
	 * @param userId
	 * @return
	 */
	Userinfo findUserByid(Long userId);
	/**
	 * 获取用户信息
	 * @param loginId
	 * @return
	 */
	Userinfo findUserByLoginId(String loginId);
	/**
	 * 获取用户信息
	 * @param loginId
	 * @param tenantId
	 * @return
	 */
	Userinfo findUserByLoginId(String loginId,String tenantId);
	/**
	 * 获取租户信息
	 * @param tenantId
	 * @return
	 */
	Tenantinfo findTenantById(String tenantId);
	
	/**
	 * 获取组织信息
	 * @param orgId 组织ID
	 * @return
	 */
	Orginfo findOrgById(String orgId);
	
	/**
	 * 获取角色信息
	 * @param roleId 角色ID
	 * @return
	 */
	Roleinfo findRoleById(Long roleId);
	/**
	 * 获取用户所拥有角色的列表
	 * @param userId
	 * @return
	 */
	List<Roleinfo> findRolesByUserId (Long userId);
	
	/**
	 * 获取用户所在组织信息列表
	 * @param userId
	 * @return
	 */
	List<Orginfo> findOrgByUserId(Long userId);	
	
	/**
	 * Tenants linked to the given user, as opposed to findAllTenants, which takes no user.
	 */
	List<Tenantinfo> findAllTenantsByUserId(Long userId);
	
	
	/**
	 * 获取用户详细信息
	 * @param request
	 * @return
	 */
	Userinfo findCurrentUserinfo(HttpServletRequest request);
	
	/**
	 * 获取用户登录号
	 * @param request
	 * @return
	 */
	String findCurrentLoginId(HttpServletRequest request);

	/**
	 * 当前用户是否是管理员
	 * @param request
	 * @return
	 */
	boolean isAdmin(HttpServletRequest request);
	
	/**
	 * 获取当前租户
	 * @param request
	 * @return
	 */
	Tenantinfo findCurrentTenant(HttpServletRequest request);
	
	/**
	 * 获取当前租户ID
	 * @param request
	 * @return
	 */
	String findCurrentTenantId(HttpServletRequest request);
	
	/**
	 * 获取所有租户
	 * @return
	 */
	List<Tenantinfo> findAllTenants();
	
	/**
	 * 功能权限
	 * 
	 * @param appCode
	 * @param loginId
	 * @return
	 */
	List<Map<String, Object>> findAllPrivilegesMap(String appCode,
			String loginId);
	
	/**
	 * 数据权限(列)
	 * 
	 * @param appCode
	 * @param loginId
	 * @param resourceType
	 * @return
	 */
	@Deprecated
	List<Map<String, Object>> findDataPrivilegesMap(String appCode,
			String loginId, String resourceType);
	
	
	/**
	 * 获取该系统下的所有资源
	 * @param appCode
	 * @return
	 */
	public List<Map<String, Object>> findAllResourcesBySystemCode(String appCode);
	
	/**
	 * 数据权限(行)
	 * 
	 * @param appCode
	 * @param loginId 用户ID
	 * @param resourceCode 资源编码
	 * @param ruleType 规则类型（筛选、打标）
	 * @param ruleKey 规则KEY
	 * @return
	 */
	List<Map<String, Object>> findRuleValueIds(String appCode, String loginId,
			String resourceCode, String ruleType, String ruleKey,
			String tenantId);
	
	/**
	 * 界面权限
	 * 
	 * @param appCode
	 * @param loginId
	 * @return
	 */
	List<Map<String, Object>> findUiPrivileges(String appCode, String loginId);

	/**
	 * 记录日志
	 * 
	 * @param loginId 操作用户登录编号
	 * @param appCode
	 * @param requestUrl 操作URL
	 * @param logName
	 */
	boolean saveLog(String loginId, String appCode, String requestUrl, String logName);
	/**
	 * 共享数据（list）
	 * 
	 * @param appCode
	 * @param loginId
	 * @return
	 */
	List<Map<String, Object>> findShareData(String appCode, String loginId);

	/**
	 * 用户扩展属性
	 * @param userId
	 * @return
	 */
	Map<String, Object> findUserExt(Long userId);
	
	/**
	 * 获取用户信息扩展
	 * @param userId
	 * @param propCode
	 * @return
	 */
	String findUserExtByCode(Long userId ,String propCode);
	
	/**
	 * 保存用户
	 * @param userInfo
	 * @return
	 */
	boolean saveUser(Userinfo userInfo);
	
	/**
	 * 保存用户
	 * @param userInfo
	 * @param tenantId
	 * @return
	 */
	boolean saveUser(Userinfo userInfo,String tenantId);
	
	/**
	 * 保存角色
	 * @param roleInfo
	 * @param tenantId
	 * @return
	 */
	boolean saveRole(Roleinfo roleInfo,String tenantId);
	
	/**
	 * 保存机构
	 * @param orgInfo
	 * @param tenantId
	 * @return
	 */
	boolean saveOrg(Orginfo orgInfo,String tenantId);
	
	
	/**
	 * 关键字检索用户
	 * @param condition{search:xxx,limit:2,offset:2}
	 * @return
	 */
	List<Userinfo> findUsersByCondition(Map<String,Object>condition);
	
	/**
	 * 关键字检索机构
	 * @param condition{search:xxx,limit:2,offset:2}
	 * @return
	 */
	List<Orginfo> findOrgByCondition(Map<String,Object>condition);
	
	/**
	 * 关键字检索角色
	 * @param condition{search:xxx,limit:2,offset:2}
	 * @return
	 */
	List<Roleinfo> findRoleByCondition(Map<String,Object>condition);
	
	/**
	 * 查询租户ID
	 * @param loginId
	 * @return
	 */
	String findTenantId(String loginId);

	/**
	 * 注册资源
	 * @param resources
	 * @return
	 */
	String registerResource(Resources resources);
	
	/**
	 * 授权
	 * @param resourceId
	 * @param masterValue
	 * @param masterType
	 */
	void authorize(Long resourceId,String masterValue,String masterType);
	
	/**
	 * 查询角色权限
	 * @param relationId
	 * @param relationType
	 * @return
	 */
	List<Permission> listPermission(String relationId, String relationType);

    /**
     * 是否有某资源的访问权限
     * @param resourceId
     * @param userId
     * @return
     */
	boolean isPermission(Long resourceId, Long userId);

    /**
     * 是否有某资源的访问权限
     * @param resourceCode
     * @param userId
     * @return
     */
    boolean isPermissionByCode(String resourceCode, Long userId);

    /**
     * 记录用户登录日志
     */
    public boolean saveUserLoginLog(String loginIp,String userId,String loginStatus);
    /**
     * Same as the three-argument overload but also records the session id. The SecurityClient
     * facade exposes only the three-argument form.
     */
    public boolean saveUserLoginLog(String loginIp,String userId,String loginStatus,String sessionId);
    /**
     * 记录用户登出日志
     */
    public boolean saveUserLogoutLog(String userId);
    /**
     * Session-aware variant of the logout log; SecurityClient forwards both overloads unchanged.
     */
    public boolean saveUserLogoutLog(String userId,String sessionId);
    /**
     * 获取所有用户的登出记录
     * @return
     */
    public List<UserLoginLog> getUserLoginLogList();
    /**
     * 根据用户ID获取用户的登出记录总数
     */
    int getUserLoginLogSize(String userId);
    
    /**
     * 获取租户下的用户登录日志记录总数
     * @param userId
     * @param tenantId
     * @return
     */
    int getUserLoginLogSize(String userId,String tenantId);
    
    /**
     * 获取组织扩展信息
     * @param orgId 组织ID
     * @return
     */
    Map<String, Object> findOrgExt(String orgId);
    
    /**
     * 获取组织扩展信息
     * @param orgId 组织ID
     * @param propCode 属性名称
     * @return
     */
    String findOrgExtByCode(String orgId,String propCode);
    
	/**
	 * 获取用户有权限的url
	 * @param loginId
	 * @return
	 */
	List<Map<String, Object>> findUrlPrivilegesMap(String appCode,String loginId,String requestUrl);
	
	/**
	 * 获取用户有权限的url
	 * @param loginId
	 * @return
	 */
	List<Map<String, Object>> findUrlPrivileges(String appCode,String loginId);
	/**
	 * 根据资源和我规则分组
	 * clientId
	 * resourceCode
	 * resourceType
	 * "ruleKey":"ruleValue"
	 * @param ruleExtIds
	 * @return
	 */
	@Deprecated
	List<Map<String, Object>> findDataRuleByResourceId(List<String> ruleExtIds);
	
	/**
	 * 五元组+appId  有规则的url
	 * @param appCode
	 * @return
	 */
	List<Map<String, Object>> findUrlResourcesWithRule(String appCode);
	
	/**
	 * 五元组+appId 有规则的url
	 * @param appCode
	 * @return
	 */
	List<Map<String, Object>> findUrlResourcesWithRuleBy(String appCode,String scope);
	
	/**
	 * 根据logName 关联 publicClass
	 * @param appCode
	 * @param logName
	 * @return
	 */
	@Deprecated
	List<Map<String, String>> findResourceBylogRule(String appCode,String logName);
	
	/**
	 * 根据规则，匹配 logName 返回相关规则的第三方描述
	 * {operAction=, operObject=, descriptionTemplate=, detailTemplate=}
	 * @param appCode
	 * @param logName
	 * @return
	 */
	List<Map<String, String>> findLogRules(String appCode,String logName);
	
	/**
	 * Superseded by the overload that also takes an appCode. SecurityClient exposes neither form.
	 */
	@Deprecated
	void saveLogOnClient(String logName);
	
	/**
	 * Records a log entry by logName against the given appCode.
	 */
	void saveLogOnClient(String logName,String appCode);

	/**
	 * 两元数组
	 * {resourceId=Long, objectValue=String}
	 * @param appCode
	 * @param userId
	 * @param resourceCode
	 * @param scope
	 * @return
	 */
    List<Map<String, Object>> getInfosForDataAuth(String appCode,
                                                  String userId, String resourceCode, String scope, String tenantId);

    /**
     * 收否在黑名单中，增量
     * @param loginId
     * @param maxErrorCount
     * @return
     */
    RestfulResult checkAccount(String loginId,long maxErrorCount,String tenantId);

    /**
     * @validate 用户被锁定
     * */
    RestfulResult checkAccountLock(String loginId,String tenantId);

    /**
     * @validate 用户密码错误次数是否已经到达指定值
     * */
    RestfulResult checkAccountPassword(String loginId, long attemptNum, String tenantId);

    /**
     * 查询所有的功能权限信息
     * @param appCode
     * @param userId
     * @param resourceType
     * @return
     */
    List<Resources> queryPermission(String appCode, Long userId, String resourceType);
    
	/**
	 * 获取当前在线用户信息
	 * @return 返回在线用户登录号,用户名,登录时间,系统名称
	 */
	public List<HashMap<String, Object>> getOnlineUserList(String systemCode,Integer offset,Integer limit);
	
	/**
	 * 获取所有在线用户信息
	 * @return 返回在线用户登录号,用户名,登录时间,系统名称
	 */
	public List<HashMap<String, Object>> getOnlineUserList();
	
	
   	/**
	 * 获取租户数据源
	 * @param requestAppCode
	 * @param control
	 * @param DataSource
	 * @return
	 */
	public List<TenantDataSource> getTenantDataSource(String requestAppCode,String control,String DataSource);
	
   /**
    * 获取重要URL
    * @param appCode
    * @return
    */
   	public List<SecurityPolicy> getImportantUrls(String appCode);

   	/**
   	* 获取策略
   	*
   	* @param key
   	* @return
   	*/
   	public String getSecurityValue(String key);
   	
    /**
     * 查询所有的功能权限信息
     * @param appCode
     * @param loginId
     * @return
     */
    List<Resources> queryAllPermission(String appCode, String loginId);
    
    /**
     * 获取当前机构同步的用户
     * @param orgId
     * @return
     */
    List<Map<String, Object>> findUserOfSyncWithOrgId(String orgId);

    /**
     * 获取当前机构异步的用户
     * @param orgId
     * @return
     */
    List<Map<String, Object>> findUserOfAsyncWithOrgId(String orgId);
    /**
     * 获取当前机构同步的机构
     * @param orgId
     * @return
     */
    List<Map<String, Object>> findOrgOfSyncWithOrgId(String orgId);
    /**
     * 获取当前机构异步的机构
     * @param orgId
     * @return
     */
    List<Map<String, Object>> findOrgOfAsyncWithOrgId(String orgId);
    
    /**
     * 保存租户
     * @param loginId
     * @param currentTenantId
     * @param tenantName
     * @param tenantCode
     * @return
     */
    public RestfulResult saveTenantAndUser(String loginId,String currentTenantId,String tenantName, String tenantCode);
    
    /**
     * 查询用户权限
     * @param appCode
     * @param loginId
     * @param resourceType
     * @param isMapping
     * @return
     */
    public RestfulResult queryPermissions(@QueryParam("appCode") String appCode,
			@QueryParam("loginId") String loginId,
			@QueryParam("resourceType") String resourceType,
			@QueryParam("isMapping") String isMapping);

    /**
     * 根据用户ID查询角色列表
     * @param userId
     * @return
     */
	List<Roleinfo> findRolesByUid(Long userId);
	
	/**
	 * 判断用户是否为管理员
	 * @param userId
	 * @return
	 */
	boolean isManager(Long userId);

  /**
   * @param tenantId
   * @return List<Roleinfo>角色列表
   * @description 通过租户查询角色
   */
  List<Roleinfo> findRolesByTenantId(String tenantId);

  /**
   * @param tenantId
   * @param parentId
   * @return List<Roleinfo>角色列表
   * @description 根据父ID和租户查询角色
   */
  List<Roleinfo> findRolesByParentIdAndTenant(@QueryParam("tenantId") String tenantId,@QueryParam("parentId") String parentId);
}
