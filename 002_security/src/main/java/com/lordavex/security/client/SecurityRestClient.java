/*
 * Implements the security client interface as a thin REST wrapper around a remote security
 * service. Each method derives its own CXF WebClient from one shared template aimed at the
 * configured service URL plus /rest, sets a path and query parameters, sends a single GET, POST or
 * PUT with JSON, closes that copy and returns the decoded body. Lookups of users, tenants, orgs,
 * roles, extension properties, permissions and rules use the cache-aside pattern through the
 * process-wide Ehcache singleton, with keys from getCacheKey; writes, logs, checks and privilege
 * lists are not cached. Many queries add the tenant id held in a thread-local map, and a few user
 * and role calls attach a SIGN header when the openInterface setting is on. Some methods read the
 * current user or tenant from the HTTP request through LoginUtil and make no REST call.
 */
package com.lordavex.security.client;

import com.lordavex.security.common.ConfigurationContants;
import com.lordavex.security.common.ThreadLocalContants;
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
import com.lordavex.security.util.AESUtils;
import com.lordavex.security.util.ConfigUtil;
import com.lordavex.security.util.EhcacheUtil;
import com.lordavex.security.util.LoginUtil;
import com.lordavex.security.util.MD5Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang.StringUtils;
import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.jaxrs.JacksonJsonProvider;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 
 * @ClassName:  SecurityRestClient
 * @Description: 通过Rest方式实现的安全服务客户端接口
 */
public class SecurityRestClient implements ISecurityClient {
	/**
	 * Name of the properties resource that configUtil loads; it supplies the openInterface flag,
	 * appCode and the encoded interface secret used for signing.
	 */
	private static final String db_propertyFile = "bonc-security-base.properties";
	/**
	 * Each instance builds its own ConfigUtil, so these settings are read when the client is
	 * constructed, not on each call.
	 */
	ConfigUtil configUtil = new ConfigUtil(db_propertyFile);
	/**
	 * Signing switch. A missing openInterface entry yields null and maps to false, so signing
	 * stays off unless the setting is present and true.
	 */
	Boolean isOpen = configUtil.getBooleanValue("openInterface") == null
			? false : configUtil.getBooleanValue("openInterface");
	/**
	 * Application code placed before the colon in every SIGN header value.
	 */
	String appCode = configUtil.getStringValue("appCode");
	RestCommon restCommon = new RestCommon();
	/**
	 * Used only to record JSON serialization errors in the condition-query methods.
	 */
	private static Logger log = Logger.getLogger(SecurityRestClient.class);
	/**
	 * Shared template client for all instances. Every call derives its own client from it with
	 * WebClient.fromClient, so per-call path and query changes are never applied to this object.
	 */
	static WebClient webClient;

	/**
	 * Reads the tenant id for the current thread from the thread-local privilege map. With no map
	 * it returns an empty string; with a map that lacks currentTenantId it returns null. The value
	 * is sent as a query parameter and folded into some cache keys, so calls made on a thread
	 * without the map go out under an empty tenant.
	 */
	private String getCurrentTenantId() {
		Map<String, Object> map = ThreadLocalContants.privilegeLocal.get();

		if (map != null) {
			return (String) map.get("currentTenantId");
		}
		return "";

	}

	/**
	 * @Description:	获取cache名称
	 * @param prex
	 * @param element
	 * @return
	 */
	private String getCacheKey(String prex, String... element) {
		// Appends prex directly after the class prefix, then the elements joined with hyphens,
		// with no separator between prex and the first element. For example, prex findShareData
		// with elements t1 and app yields SecurityRestClient.findShareDatat1-app, and
		// findAllTenants with no elements yields SecurityRestClient.findAllTenants.
		return "SecurityRestClient." + prex
				+ StringUtils.join(element, "-");
	}

	private EhcacheUtil getEhcacheUtil() {
		// Returns the process-wide cache singleton, so entries stored through it are shared by
		// every instance of this client.
		return EhcacheUtil.getInstance();
	}

	public SecurityRestClient() {
		// Only the first construction builds the shared client. Later instances reuse it, so a
		// service URL that changes after that point is not picked up.
		if (webClient == null) {
			// Every path used below is relative to this base: the configured security service URL
			// with /rest appended.
			String baseAddress = ConfigurationContants.SECURITY_SERVICEURL
					+ "/rest";

			List<Object> providerList = new ArrayList<Object>();
			// The Jackson provider maps request and response bodies between JSON and the entity
			// classes, lists and maps used throughout.
			providerList.add(new JacksonJsonProvider());
			// Default JSON Accept and Content-Type headers are set once on the template client.
			webClient = WebClient.create(baseAddress, providerList)
					.accept("application/json").type("application/json");
		}
	}

	@Override
	public String test() {
		// Plain GET on /test that returns the body as text.
		return WebClient.fromClient(webClient).path("/test").get(
				String.class);

	}

	@Override
	public List<Resources> findAppResources() {
		WebClient client = WebClient.fromClient(webClient);
		

		// The anonymous GenericType subclass keeps the List<Resources> element type at runtime, so
		// the JSON array is decoded into typed entities; the same idiom is used for every list
		// reply below.
		List<Resources> list = client.path(
				"/resources/apps").get(new GenericType<List<Resources>>() {
		});
		client.close();
		return list;
	}

	@Override
	public boolean authentication(String account, String password) {
		WebClient client = WebClient.fromClient(webClient);
		// Sends the account and password as query parameters of a GET to /authenticate and returns
		// only the success flag of the RestfulResult.
		RestfulResult result =
				client.path("/authenticate").replaceQueryParam("account",account).replaceQueryParam("password", password)
					.get(RestfulResult.class);
		client.close();
		return result.getSuccess();
	}

	@Override
	public boolean validateTenant(String tenantId) {
		WebClient client = WebClient.fromClient(webClient);
		// The tenant id fills the {tenantId} path template, so the service receives it as a path
		// segment rather than a query parameter.
		RestfulResult result =client.path("/tenant/validate/{tenantId}",tenantId).get( RestfulResult.class);	 
		client.close();
		return result.getSuccess();
	}

	@Override
	public Userinfo findUserByid(Long id) {
		// Checks the cache first, and a hit returns the stored Userinfo without signing or
		// contacting the service. For example, id 7 gives the key
		// SecurityRestClient.findUserByid7; a null id throws at toString before any lookup.
		String key = getCacheKey("findUserByid", id.toString());
		Userinfo r = (Userinfo) getEhcacheUtil().get(key);
		if (r != null) {
			return r;
		}
		// When signing is off, SIGN stays empty and the header is still sent.
		String sign = "";
		if (isOpen) {
			StringBuffer text = new StringBuffer("");
			StringBuffer data = new StringBuffer("");
			// The secret is stored base64-encoded in configuration and is decoded to a string
			// before it is hashed.
			String KEY = new String(AESUtils.base64Decode(configUtil
					.getStringValue("interfaceSecrt")));
			data.append(KEY);
			// Adding a String to a StringBuffer converts the buffer to its text, so sign becomes
			// appCode, a colon, then the MD5 of the decoded secret. The value does not depend on
			// id.
			sign = text.append(appCode).append(":") + MD5Util.GetMD5Code(data.toString());
		}
		WebClient client = WebClient.fromClient(webClient).path("/user/{id}",
				id).header("SIGN", sign);
		Userinfo userinfo = client.get(Userinfo.class);
		client.close();
		// Stores the fetched user under the same key, so later calls for this id skip the request
		// until the entry leaves the cache.
		getEhcacheUtil().put(key, userinfo);
		return userinfo;
	}

	@Override
	public Userinfo findUserByLoginId(String loginId) {
		// Not cached. Queries /user/list with p=loginId and v set to the login id.
		Userinfo userinfo = null;
		
		WebClient client = WebClient.fromClient(webClient)
				.path("/user/list")
				.replaceQueryParam("p", "loginId")
				.replaceQueryParam("v", loginId);
		List<Userinfo> list = client
				.get(new GenericType<List<Userinfo>>() {
				});
		// Keeps only the first user if several match, and returns null when the reply is null or
		// empty.
		if (list != null && list.size() > 0)
			userinfo = list.get(0);
		client.close();
		return userinfo;

	}
	
	@Override
	public Userinfo findUserByLoginId(String loginId,String tenantId) {
		Userinfo userinfo = null;
		 // Joins the login id and tenant id into one element with a literal (<~,~>) separator. For
		 // example, bob and t1 give SecurityRestClient.findUserByLoginIdbob(<~,~>)t1, so the same
		 // login in different tenants gets separate entries.
		 String key = getCacheKey("findUserByLoginId",loginId + "(<~,~>)" +tenantId);
		 userinfo = (Userinfo) getEhcacheUtil().get(key);
		 if(userinfo != null){
			 return userinfo;
		 }
		// Sends the same p/v query as the untenanted overload, with tenant_id added.
		WebClient client = WebClient.fromClient(webClient)
				.path("/user/list")
				.replaceQueryParam("p", "loginId")
				.replaceQueryParam("v", loginId)
				.replaceQueryParam("tenant_id", tenantId);
		List<Userinfo> list = client
				.get(new GenericType<List<Userinfo>>() {
				});
		if (list != null && list.size() > 0)
			userinfo = list.get(0);
		client.close();
		getEhcacheUtil().put(key, userinfo);
		return userinfo;

	}

	@Override
	public Tenantinfo findTenantById(String id) {
		Tenantinfo tenantinfo = null;
		String key = getCacheKey("findTenantById",id);
		tenantinfo =(Tenantinfo) getEhcacheUtil().get(key);
		// Cache-aside: /tenant/{id} is fetched and the result stored only on a miss. Tenant
		// changes on the service side are therefore seen here only after the entry leaves the
		// cache.
		if(tenantinfo == null){
			WebClient client = WebClient.fromClient(webClient);
			tenantinfo = client.path("/tenant/{id}", id)
					.get(Tenantinfo.class);
			client.close();
			getEhcacheUtil().put(key,tenantinfo);
		}
		return tenantinfo;
	}

	@Override
	public Orginfo findOrgById(String id) {
		Orginfo orginfo = null;
		String key =  getCacheKey("findOrgById",id);
		orginfo = (Orginfo) getEhcacheUtil().get(key);
		// Uses the same cache-aside pattern for organisations, keyed by the string id.
		if(orginfo == null){
			WebClient client = WebClient.fromClient(webClient);
			orginfo = client.path("/org/{id}", id).get(Orginfo.class);
			client.close();
			getEhcacheUtil().put(key,orginfo);
		}
		
		return orginfo;
	}

	@Override
	public Roleinfo findRoleById(Long id) {
		Roleinfo roleinfo = null;
		// The Long id becomes the key element through string concatenation.
		String key = getCacheKey("findRoleById",id + "");
		roleinfo = (Roleinfo) getEhcacheUtil().get(key);
		if(roleinfo == null){
			WebClient client = WebClient.fromClient(webClient).path("/role/{id}",
					id);
			roleinfo = client.get(Roleinfo.class);	
			client.close();
			getEhcacheUtil().put(key,roleinfo);
		}
		return roleinfo;
	}

	@Override
	public List<Roleinfo> findRolesByUserId(Long userId) {
		List<Roleinfo> list = null;
		String key =  getCacheKey("findRolesByUserId",userId + "");
		// Unchecked cast, because the cache stores plain Object values.
		list = (List<Roleinfo>) getEhcacheUtil().get(key);
		if(list == null){
			WebClient client =WebClient.fromClient(webClient)
					.path("/role/list")
					.replaceQueryParam("p", "userId").replaceQueryParam("v", userId);
			list = client
					.get(new GenericType<List<Roleinfo>>() {
					});
			client.close();
			getEhcacheUtil().put(key,list);
		}
		
		return list;
	}

	@Override
	public List<Orginfo> findOrgByUserId(Long userId) {
		List<Orginfo> list = null;
		String key =  getCacheKey("findOrgByUserId",userId + "");
		list =(List<Orginfo>) getEhcacheUtil().get(key);
		if(list == null){
			// Gets the organisations of a user from /org/condition with the same p/v pair.
			WebClient client = WebClient.fromClient(webClient)
					.path("/org/condition")
					.replaceQueryParam("p", "userId").replaceQueryParam("v", userId);
			list = client
					.get(new GenericType<List<Orginfo>>() {
					});
			client.close();
			getEhcacheUtil().put(key,list);
		}	
		
		return list;
	}

	@Override
	public List<Tenantinfo> findAllTenantsByUserId(Long userId) {
		List<Tenantinfo> list = null;
		String key = getCacheKey("findAllTenantsByUserId",userId + "");
		list =(List<Tenantinfo>) getEhcacheUtil().get(key);
		if(list == null){
			// Sends p=userId on /tenant/list, the same path that findAllTenants calls with empty p
			// and v.
			WebClient client =WebClient.fromClient(webClient)
					.path("/tenant/list")
					.replaceQueryParam("p", "userId").replaceQueryParam("v", userId);
			list = client.get(new GenericType<List<Tenantinfo>>() {
					});	
			client.close();
			getEhcacheUtil().put(key,list);
		}
		return list;
	}

	@Override
	public Userinfo findCurrentUserinfo(HttpServletRequest request) {
		// Reads the logged-in user from the request through LoginUtil, without a REST call.
		return LoginUtil.getloginUser(request);
	}

	

	@Override
	public boolean isAdmin(HttpServletRequest request) {
		// Decided locally from the request through LoginUtil.
		return LoginUtil.isAdmin(request);
	}

	@Override
	public List<Tenantinfo> findAllTenants() {
		List<Tenantinfo> list = null;
		// The key has no elements, so it is just the prefix and one cached list serves every
		// caller.
		String key = getCacheKey("findAllTenants");
		list = (List<Tenantinfo>) getEhcacheUtil().get(key);
		if(list == null){
			// Sends empty p and v, unlike findAllTenantsByUserId, which names userId on the same
			// path.
			WebClient client =WebClient.fromClient(webClient)
					.path("/tenant/list")
					.replaceQueryParam("p", "").replaceQueryParam("v", "");
			 list =client
					.get(new GenericType<List<Tenantinfo>>() {
					});
			client.close();	
			getEhcacheUtil().put(key,list);
		}
	
		return list;
	}

	

	@Override
	@Deprecated
	public List<Map<String, Object>> findAllPrivilegesMap(String systemCode,
			String masterIds) {
		List<Map<String, Object>> list = null;
		// Privilege list for a system code and a set of master ids, scoped to the current thread's
		// tenant. It is not cached, so each call reaches the service.
		WebClient client =WebClient.fromClient(webClient)
				.path("/privileges/list")
				.replaceQueryParam("systemCode", systemCode )
				.replaceQueryParam("masterIds", masterIds )
				.replaceQueryParam("tenantId", getCurrentTenantId() );
		
		 list =client
				.get(new GenericType<List<Map<String, Object>>>() {
				});	
		client.close();
		return list;
	}

	
	@Override
	@Deprecated
	public List<Map<String, Object>> findDataPrivilegesMap(String systemCode,
			String masterIds,String url) {
		List<Map<String, Object>> list = null;
		// Same parameters as findAllPrivilegesMap plus the requested url, sent to
		// /privileges/datalist.
		WebClient client =WebClient.fromClient(webClient)
				.path("/privileges/datalist")
				.replaceQueryParam("systemCode", systemCode )
				.replaceQueryParam("masterIds", masterIds )
				.replaceQueryParam("url", url )
				.replaceQueryParam("tenantId", getCurrentTenantId() );
		
		 list =client
				.get(new GenericType<List<Map<String, Object>>>() {
				});	
		client.close();
		return list;
	}

	@Override
	public List<Map<String, Object>> findAllResourcesBySystemCode(
			String systemCode) {
		List<Map<String, Object>> list = null;
		// Lists resources by system code only, with no tenant parameter and no caching.
		WebClient client =WebClient.fromClient(webClient)
				.path("/resources/list")
				.replaceQueryParam("systemCode", systemCode );
		
		 list =client
				.get(new GenericType<List<Map<String, Object>>>() {
				});	
		client.close();
		return list;
	}	
	

	
	@Override
	public List<Map<String, Object>> findRuleValueIds(String systemCode,String masterIds,String url,String fromItem,String funResourceIds,String currentInfosMap) {
		// The decoded reply replaces this initial empty list.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			// Resets Accept and Content-Type on the derived client before sending. All seven
			// values, including currentInfosMap as a plain string, go out as query parameters, and
			// the tenant comes from the thread-local map.
			WebClient client =WebClient.fromClient(webClient)
					.path("/privileges/ruleValueIds")
					.replaceQueryParam("systemCode", systemCode )
					.replaceQueryParam("masterIds", masterIds )
					.replaceQueryParam("url", url )
					.replaceQueryParam("fromItem", fromItem )
					.replaceQueryParam("tenantId", getCurrentTenantId() )
					.replaceQueryParam("funResourceIds", funResourceIds )
					.replaceQueryParam("currentInfosMap", currentInfosMap )
					.accept("application/json").type("application/json");
			 
			list = client
					.get(new GenericType<List<Map<String, Object>>>() {
					});	
			
			client.close();
		
		return list;
	}
	
   
	
	@Override
	public List<Map<String, Object>> findUiPrivileges(String systemCode,String masterIds){
		List<Map<String, Object>> list = null;
		// UI privileges take the same system code, master ids and current tenant as the other
		// privilege lists.
		WebClient client =WebClient.fromClient(webClient)
				.path("/privileges/uilist")
				.replaceQueryParam("systemCode", systemCode )
				.replaceQueryParam("masterIds", masterIds )
				.replaceQueryParam("tenantId", getCurrentTenantId() );
		
		 list =client
				.get(new GenericType<List<Map<String, Object>>>() {
				});	
		client.close();
		return list;
	}
	
	
	@Override
	public boolean saveLog(
			String loginId,String appCode,
			String requestUrl,String logName) {
		// The appCode parameter shadows the field of the same name, so the caller's value is sent.
		// The log entry travels in the query string, and the POST carries no body.
		WebClient client = WebClient.fromClient(webClient)
				.path("/log/save").replaceQueryParam("loginId", loginId).replaceQueryParam("appCode", appCode)
				.replaceQueryParam("requestUrl", requestUrl).replaceQueryParam("logName",logName);
		// Decodes the service's reply into a Boolean and unboxes it to the primitive result.
		boolean res = client.post(null, new GenericType<Boolean>() {});
		client.close();
		return res;
	}

	@Override
	public RestfulResult saveTenantAndUser(String loginId,String currentTenantId,String tenantName,String tenantCode) {
		// All four values go in the query string of a POST with no body. The RestfulResult is
		// returned as-is for the caller to inspect.
		WebClient client = WebClient.fromClient(webClient)
				.path("/tenantAndUser/save").replaceQueryParam("loginId", loginId).replaceQueryParam("currentTenantId", currentTenantId)
				.replaceQueryParam("tenantName", tenantName).replaceQueryParam("tenantCode", tenantCode);
		RestfulResult restfulResult = client.post(null, new GenericType<RestfulResult>() {});
		client.close();
		return restfulResult;
	}
	
	@Override
	public String findCurrentLoginId(HttpServletRequest request) {
		// Login id taken from the request through LoginUtil.
		return LoginUtil.getLoginId(request);
	}

	@Override
	public Tenantinfo findCurrentTenant(HttpServletRequest request) {
		// Tenant taken from the request through LoginUtil.
		return LoginUtil.getLoginTenant(request);
	}
	
	@Override
	public String findCurrentTenantId(HttpServletRequest request) {
		// Tenant id taken from the request through LoginUtil, unlike getCurrentTenantId, which
		// reads the thread-local map.
		return LoginUtil.getCurrentTenantId(request);
	}

	@Override
	public List<Map<String, Object>> findShareData(String descTenantId,
			String appCode) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// The key holds both descTenantId and appCode. For example, t2 and app give
		// SecurityRestClient.findShareDatat2-app.
		String key = getCacheKey("findShareData",descTenantId,appCode);
		// The cache lookup overwrites the empty list created above, so a miss leaves null and
		// triggers the fetch.
		list = (List<Map<String, Object>>) getEhcacheUtil().get(key);
		if(list == null){
			WebClient client = WebClient.fromClient(webClient)
					.path("/tenantDataShare/data")
					.replaceQueryParam("descTenantId", descTenantId)
					.replaceQueryParam("appCode", appCode);
			list = client.get(new GenericType<List<Map<String,Object>>>(){});
			client.close();
			getEhcacheUtil().put(key,list);
		}
		return list;
	}

	@Override
	public Map<String, Object> findUserExt(Long id) {
		Map<String, Object> map = null;
		// Extension properties of a user are cached per id as a map.
		String key = getCacheKey("findUserExt",id+"");
		map = (Map<String, Object>) getEhcacheUtil().get(key);
		if(map == null){
			WebClient client = WebClient.fromClient(webClient)
					.path("/userExt/list/{id}", id);
			map = client.get(new GenericType<Map<String,Object>>(){});
			client.close();
			getEhcacheUtil().put(key,map);
		}
		
		return map;
	}

	@Override
	public String findUserExtByCode(Long userId, String propCode) {
		String str = null;
		// Key example: userId 9 and propCode mail give SecurityRestClient.findUserExtByCode9-mail.
		String key = getCacheKey("findUserExtByCode",userId+"",propCode);
		str = (String) getEhcacheUtil().get(key);
		if(str == null){
			WebClient client = WebClient.fromClient(webClient)
					.path("/userExt/find")
					.replaceQueryParam("uid", userId)
					.replaceQueryParam("p", propCode);
			
			// Reads the property value as plain text.
			str = client.get(new GenericType<String>(){});
			client.close();	
			getEhcacheUtil().put(key,str);
		}
	
		return str;
	}

	@Override
	
	public boolean saveUser(Userinfo userinfo) {
		
		// Delegates with a null tenant, which leaves out the tenant_id parameter.
		return saveUser(userinfo,null);
	}

	@Override
	public boolean saveUser(Userinfo userinfo,String tenantId) {
		// Sets Accept and Content-Type again on the derived client, since this call sends a JSON
		// body.
		WebClient client = WebClient.fromClient(webClient).accept("application/json")
				.type("application/json").path("/user/save");
		// Adds tenant_id only when tenantId is non-null and not blank, and sends it trimmed. For
		// example, " t1 " becomes t1, while a value of spaces adds nothing.
		if(tenantId!=null&&!"".equals(tenantId.trim())){
			client.replaceQueryParam("tenant_id",tenantId.trim());
		}
		// Posts the Userinfo as JSON and returns the service's boolean reply.
		boolean res = client.post(userinfo, new GenericType<Boolean>() {});
		client.close();
		return res;
	}

	@Override
	public boolean saveRole(Roleinfo roleinfo,String tenantId) {
		WebClient client = WebClient.fromClient(webClient).accept("application/json")
				.type("application/json").path("/role/save");
		// Applies the same trimmed tenant rule as saveUser.
		if(tenantId!=null&&!"".equals(tenantId.trim())){
			client.replaceQueryParam("tenant_id",tenantId.trim());
		}
		boolean res = client.post(roleinfo, new GenericType<Boolean>() {});
		client.close();
		return res;
	}

	@Override
	public boolean saveOrg(Orginfo orginfo,String tenantId) {
		WebClient client = WebClient.fromClient(webClient).accept("application/json")
				.type("application/json").path("/org/save");
		// Applies the same trimmed tenant rule as saveUser.
		if(tenantId!=null&&!"".equals(tenantId.trim())){
			client.replaceQueryParam("tenant_id",tenantId.trim());
		}
		boolean res = client.post(orginfo, new GenericType<Boolean>() {});
		client.close();
		return res;
	}

	@Override
	public List<Userinfo> findUsersByCondition(
			Map<String, Object> map) {
		// Serializes the condition map to JSON and sends it as the cond query parameter. A map
		// with name=a sends cond={"name":"a"}.
		ObjectMapper mapper = new ObjectMapper();
		String str = "";
		try {
			// A null or empty map sends an empty cond. A serialization error is only logged, and
			// an empty cond is sent in that case too.
			if(map!=null&&map.size()>0){
				str = mapper.writeValueAsString(map);
			}
		} catch (JsonGenerationException e) {
			log.error("error",e);
		} catch (JsonMappingException e) {
			log.error("error",e);
		} catch (IOException e) {
			log.error("error",e);
		}
		List<Userinfo> userList = new ArrayList<Userinfo>();
		WebClient client = WebClient.fromClient(webClient).path("/user/condition").replaceQueryParam("cond", str);
		userList = client.get(new GenericType<List<Userinfo>>() {});
		client.close();
		return userList;
	}

	@Override
	public List<Orginfo> findOrgByCondition(
			Map<String, Object> condition) {
		// Uses the same JSON cond encoding as findUsersByCondition, sent to /org/list.
		ObjectMapper mapper = new ObjectMapper();
		String conditionString = "";
		try {
			if(condition != null && condition.size()>0){
				conditionString = mapper.writeValueAsString(condition);
			}
		} catch (JsonGenerationException e) {
			log.error("error",e);
		} catch (JsonMappingException e) {
			log.error("error",e);
		} catch (IOException e) {
			log.error("error",e);
		}
		List<Orginfo> list = new ArrayList<Orginfo>();
		WebClient client = WebClient.fromClient(webClient).path("/org/list").replaceQueryParam("cond", conditionString);
		list = client.get(new GenericType<List<Orginfo>>(){});
		client.close();
		return list;
	}

	@Override
	public String findTenantId(String loginid) {
		String tenantId = null;
		// Caches the tenant id per login id, so a login moved to another tenant keeps the old
		// answer until the entry leaves the cache.
		String key = getCacheKey("findTenantId",loginid);
		tenantId = (String) getEhcacheUtil().get(key);
		if(tenantId == null){
			WebClient client = WebClient.fromClient(webClient).path("/user/findTenantId").replaceQueryParam("loginId", loginid);
			tenantId = client.get(new GenericType<String>(){});
			client.close();
			getEhcacheUtil().put(key, tenantId);
		}
		return tenantId;
	}

	@Override
	public String registerResource(Resources resources) {
		String str = null;
		// Builds a separate client from the service URL with its own Jackson provider instead of
		// deriving from the shared one. It posts the Resources as JSON to /resource and returns
		// the reply body as text.
		String baseAddress = ConfigurationContants.SECURITY_SERVICEURL + "/rest";
		List<Object> providerList = new ArrayList<Object>();
		providerList.add(new JacksonJsonProvider());
		WebClient client = WebClient.create(baseAddress, providerList).path("/resource")
				.accept("application/json").type("application/json");
		str = client.post(resources, String.class);
		client.close();
		return str;
	}

	@Override
	public void authorize(Long resourceId, String masterValue,
			String masterType) {
		String baseAddress = ConfigurationContants.SECURITY_SERVICEURL + "/rest";

		List<Object> providerList = new ArrayList<Object>();
		providerList.add(new JacksonJsonProvider());
		// Also builds its own client. It issues a PUT with no body and passes the resource id,
		// master value and master type in the query string; nothing is returned.
		WebClient client = WebClient.create(baseAddress, providerList)
				.path("/authorize").replaceQueryParam("resourceId", resourceId)
				.replaceQueryParam("masterValue", masterValue)
				.replaceQueryParam("masterType", masterType)
				.accept("application/json").type("application/json");
		client.put(null);
		client.close();
	}

	@Override
	public List<Permission> listPermission(String masterType, String masterValue) {
		List<Permission> list = null;
		// The key includes the current tenant, so the same master type and value in different
		// tenants get separate entries. For example, role, 3 and t1 give
		// SecurityRestClient.listPermissionrole-3-t1.
		String key = getCacheKey("listPermission",masterType,masterValue,getCurrentTenantId());
		list = (List<Permission>) getEhcacheUtil().get(key);
		if(list == null){
			WebClient client = WebClient.fromClient(webClient)
					.path("/permission/list").replaceQueryParam("type", masterType)
					.replaceQueryParam("sid", masterValue)
					.replaceQueryParam("tenantId", getCurrentTenantId());

			list = client.get(new GenericType<List<Permission>>() {
			});
			client.close();
			getEhcacheUtil().put(key,list);
		}
		
		return list;
	}

	@Override
	public boolean isPermission(Long rid, Long uid) {
		// Checks one resource for one user in the current tenant and unboxes the Boolean reply to
		// the primitive result.
		WebClient client = WebClient.fromClient(webClient)
				.path("/permission/has").replaceQueryParam("rid", rid)
				.replaceQueryParam("uid", uid).replaceQueryParam("tenantId", getCurrentTenantId());
		Boolean result = client.get(Boolean.class);
		client.close();
		return result;
	}

	@Override
	public boolean isPermissionByCode(String resourceCode,
			Long uid) {
		// Sends the tenant as tenant_id, while isPermission sends it as tenantId.
		WebClient client = WebClient.fromClient(webClient).path("/permission/hasByCode").replaceQueryParam("resourceCode", resourceCode)
				.replaceQueryParam("uid", uid).replaceQueryParam("tenant_id", getCurrentTenantId());
		Boolean result = client.get(Boolean.class);
		client.close();
		return result;
	}

	@Override
	public boolean saveUserLoginLog(String ip,String loginId,String loginName) {
		// Records a login with a GET carrying the ip, login id and name.
		WebClient client = WebClient.fromClient(webClient).path("/userLoginLog/in").replaceQueryParam("ip", ip).replaceQueryParam("loginId", loginId)
				.replaceQueryParam("loginName", loginName);
		boolean result = client.get(Boolean.class);
		client.close();
		return result;
	}
	
	@Override
	public boolean saveUserLoginLog(String ip, String loginId,
			String loginName, String sessionId) {
		// Session-aware variant that adds sessionId and targets /userLoginLog/in2.
		WebClient client = WebClient.fromClient(webClient).path("/userLoginLog/in2").replaceQueryParam("ip", ip).replaceQueryParam("loginId", loginId)
				.replaceQueryParam("loginName", loginName)
				.replaceQueryParam("sessionId", sessionId);
		boolean result = client.get(Boolean.class);
		client.close();
		return result;
	}

	@Override
	public boolean saveUserLogoutLog(String loginId) {
		// Records a logout by login id only.
		WebClient client = WebClient.fromClient(webClient).path("/userLoginLog/out").replaceQueryParam("loginId", loginId);
		boolean result = client.get(Boolean.class);
		client.close();
		return result;
	}
	
	@Override
	public boolean saveUserLogoutLog(String loginId, String sessionId) {
		// Session-aware logout sent to /userLoginLog/out2.
		WebClient client = WebClient.fromClient(webClient).path("/userLoginLog/out2").replaceQueryParam("loginId", loginId)
				.replaceQueryParam("sessionId", sessionId);
		boolean result = client.get(Boolean.class);
		client.close();
		return result;
	}

	@Override
	@Deprecated
	public List<UserLoginLog> getUserLoginLogList() {
		List<UserLoginLog> list = new ArrayList<UserLoginLog>();
		// Fetches every login log entry, with no filter parameter.
		WebClient client  = WebClient.fromClient(webClient).path("/userLoginLog/getUserLoginLogList");
		list = client.get(new GenericType<List<UserLoginLog>>(){});
		client.close();
		return list;
	}

	@Override
	@Deprecated
	public int getUserLoginLogSize(String userId) {
		// Count of login log entries for a user. The Integer reply is unboxed to int.
		WebClient client = WebClient.fromClient(webClient).path("/userLoginLog/getUserLoginLogSize")
				.replaceQueryParam("userId", userId);
		int i = client.get(Integer.class);
		client.close();
		return i;
	}
	
	@Override
	@Deprecated
	public int getUserLoginLogSize(String userId, String sessionId) {
		// Session-aware count, sent to getUserLoginLogSize2.
		WebClient client = WebClient.fromClient(webClient).path("/userLoginLog/getUserLoginLogSize2")
				.replaceQueryParam("userId", userId)
				.replaceQueryParam("sessionId", sessionId);
		int i = client.get(Integer.class);
		client.close();
		return i;
	}

	public List<UserLoginLog> getUserLoginLogListNew(String tenant_id) {
		List<UserLoginLog> list = new ArrayList<UserLoginLog>();
		WebClient client  = WebClient.fromClient(webClient).path("/userLoginLog/getUserLoginLogList")
		.replaceQueryParam("tenant_id", tenant_id);
		list = client.get(new GenericType<List<UserLoginLog>>(){});
		client.close();
		return list;
	}

	/**
	 * Same path as getUserLoginLogSize with tenant_id added.
	 */
	public int getUserLoginLogSizeNew(String userId, String tenant_id) {
		WebClient client = WebClient.fromClient(webClient).path("/userLoginLog/getUserLoginLogSize")
				.replaceQueryParam("userId", userId)
				.replaceQueryParam("tenant_id", tenant_id);
		int i = client.get(Integer.class);
		client.close();
		return i;
	}

	@Override
	public Map<String, Object> findOrgExt(String id) {
		Map<String, Object> map = null;
		// Extension properties of an organisation are cached per org id as a map.
		String key = getCacheKey("findOrgExt",id);
		map = (Map<String, Object>) getEhcacheUtil().get(key);
		if(map == null){
			WebClient client = WebClient.fromClient(webClient)
					.path("/orgExt/list/{id}", id);
			map = client.get(new GenericType<Map<String,Object>>(){});
			client.close();
			getEhcacheUtil().put(key,map);
		}
	
		return map;
	}

	@Override
	public String findOrgExtByCode(String orgId, String propCode) {
		String str = null;
		// Key example: org o1 and propCode code give SecurityRestClient.findOrgExtByCodeo1-code.
		String key = getCacheKey("findOrgExtByCode",orgId, propCode);
		str = (String) getEhcacheUtil().get(key);
		if(str == null){
			WebClient client = WebClient.fromClient(webClient)
					.path("/orgExt/find")
					.replaceQueryParam("oid", orgId)
					.replaceQueryParam("p", propCode);
			
			str = client.get(new GenericType<String>(){});
			client.close();	
			getEhcacheUtil().put(key,str);
		}
	
		return str;
	}

	@Override
	@Deprecated
	public List<Map<String, Object>> findDataRuleByResourceId(
			List<String> funResourceIds) {
		// Joins the resource ids into one comma-separated parameter. A null or empty list sends an
		// empty string.
		String tempString = "";
		if(funResourceIds != null && funResourceIds.size() > 0){
			for(String s : funResourceIds){
				tempString = tempString + s +",";
			}
			// Drops the trailing comma the loop leaves. For example, ids 3 and 5 build "3,5," and
			// become "3,5".
			tempString = tempString.substring(0, tempString.length()-1);
		}
		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Like registerResource, builds its own client instead of deriving from the shared one.
		String baseAddress = ConfigurationContants.SECURITY_SERVICEURL + "/rest";
		List<Object> providerList = new ArrayList<Object>();
		providerList.add(new JacksonJsonProvider());
		WebClient client = WebClient.create(baseAddress, providerList)
				.path("/rules/datalist").replaceQueryParam("resourceId", tempString);
		list = client.get(new GenericType<List<Map<String,Object>>>(){});
		client.close();
		return list;
	}

	@Override
	public List<Map<String, Object>> findUrlPrivileges(String systemCode,
			String masterIds) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// URL privileges for the current tenant; not cached.
		WebClient client =WebClient.fromClient(webClient)
				.path("/privileges/urllist")
				.replaceQueryParam("systemCode", systemCode )
				.replaceQueryParam("masterIds", masterIds )
				.replaceQueryParam("tenantId", getCurrentTenantId() );
		
		 list = client.get(new GenericType<List<Map<String, Object>>>(){});	
		client.close();
		return list;
	}

	@Override
	public List<Map<String, Object>> findUrlPrivilegesMap(String systemCode,
			String masterIds, String visitUrl) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Narrows the URL privileges to the visited URL, within the current tenant.
		WebClient client =WebClient.fromClient(webClient)
				.path("/privileges/visitUrllist")
				.replaceQueryParam("systemCode", systemCode)
				.replaceQueryParam("masterIds", masterIds )
				.replaceQueryParam("visitUrl", visitUrl)
				.replaceQueryParam("tenantId", getCurrentTenantId() );
		
		 list = client.get(new GenericType<List<Map<String, Object>>>(){});	
		client.close();
		return list;
	}

	@Override
	public List<Map<String, Object>> findUrlResourcesWithRule(String systemCode) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Resources with their rules, by system code, with no tenant parameter.
		WebClient client =WebClient.fromClient(webClient)
				.path("/resources/urlwithrulelist")
				.replaceQueryParam("systemCode", systemCode );
		
		 list = client.get(new GenericType<List<Map<String, Object>>>(){});	
		client.close();
		return list;
	}

	@Override
	public List<Map<String, Object>> findUrlResourcesWithRuleBy(
			String systemCode, String visitUrl) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Filters the rule-bearing resources by visitUrl as well.
		WebClient client =WebClient.fromClient(webClient)
				.path("/resources/urldatawithrule")
				.replaceQueryParam("systemCode", systemCode )
				.replaceQueryParam("visitUrl", visitUrl );
		
		 list = client.get(new GenericType<List<Map<String, Object>>>(){});	
		client.close();
		return list;
	}

	@Override
	@Deprecated
	public List<Map<String, String>> findResourceBylogRule(String tenant_id,String appCode) {
		List<Map<String, String>> list = null;
		// Cached on a tenant_id key. On a miss, both tenant_id and appCode are sent to
		// /logRule/findAllRule.
		String key=getCacheKey("findResourceBylogRule",tenant_id);
		list=(List<Map<String, String>>) getEhcacheUtil().get(key);
		if(list==null){
			WebClient client = WebClient.fromClient(webClient).path("/logRule/findAllRule")
							.replaceQueryParam("tenant_id", tenant_id)
							.replaceQueryParam("appCode", appCode);
			list = client.get(new GenericType<List<Map<String,String>>>(){});
			client.close();
			getEhcacheUtil().put(key, list);
		}
		return list;
	}

	@Override
	@Deprecated
	public void saveLogOnClient(String cond) {
		// Posts the cond string as the request body, with no tenant parameter and no result.
		WebClient client = WebClient.fromClient(webClient).path("/log/logSaveOnClient");
		client.post(cond);
		client.close();
	}

	
	
	@Override
	public void saveLogOnClient(String cond, String tenantId) {
		// Same post with tenant_id in the query string.
		WebClient client = WebClient.fromClient(webClient).path("/log/logSaveOnClient").replaceQueryParam("tenant_id", tenantId);
		client.post(cond);
		client.close();
	}

	@Override
	public List<Roleinfo> findRoleByCondition(
			Map<String, Object> condition) {
		// Uses the same JSON cond encoding as findUsersByCondition, sent to /role/condition.
		ObjectMapper mapper = new ObjectMapper();
		String conditionString = "";
		try {
			if(condition != null && condition.size()>0){
				conditionString = mapper.writeValueAsString(condition);
			}
		} catch (JsonGenerationException e) {
			log.error("error",e);
		} catch (JsonMappingException e) {
			log.error("error",e);
		} catch (IOException e) {
			log.error("error",e);
		}
		List<Roleinfo> list = new ArrayList<Roleinfo>();
		WebClient client = WebClient.fromClient(webClient).path("/role/condition").replaceQueryParam("cond", conditionString);
		list = client.get(new GenericType<List<Roleinfo>>(){});
		client.close();
		return list;
	}
	
	@Override
	public List<Map<String, Object>> getInfosForDataAuth(String systemCode,String masterIds,
			String url,String funResourceIds,String currentInfosMap) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			// Sets Accept and Content-Type again, then sends the caller's data-auth inputs
			// together with the current thread's tenant.
			WebClient client =WebClient.fromClient(webClient)
					.path("/infosForDataAuth/list")
					.replaceQueryParam("systemCode", systemCode)
					.replaceQueryParam("masterIds", masterIds )
					.replaceQueryParam("url", url )
					.replaceQueryParam("funResourceIds", funResourceIds )
					.replaceQueryParam("currentInfosMap", currentInfosMap )
					.replaceQueryParam("tenantId", getCurrentTenantId() )
					.accept("application/json").type("application/json");
			
			list = client.get(new GenericType<List<Map<String, Object>>>(){});	
			client.close();
		return list; 
	}

	

	

	/**
	 * Stores a key/value pair in the service-side cache via a GET; this is separate from the local
	 * Ehcache used by the lookups.
	 */
	public boolean saveCache(String key, String value) {
		WebClient client = WebClient.fromClient(webClient).path("/cache/save").replaceQueryParam("key", key)
							.replaceQueryParam("value", value);
		Boolean result = client.get(Boolean.class);
		client.close();
		return result;
	}

	public String getCache(String key) {
		// Reads a service-side cache value back as text.
		WebClient client = WebClient.fromClient(webClient).path("/cache/get").replaceQueryParam("key", key);
		String response = client.get(String.class);
		client.close();
		return response;
	}

	@Override
	public RestfulResult checkAccount(String loginId, long LimitDay,
			String tenant_id) {
		WebClient client = WebClient.fromClient(webClient);
		// Passes LimitDay through unchanged as a query parameter and returns the RestfulResult for
		// the caller to inspect.
		RestfulResult result = client.path("/accountinfo/check")
				.replaceQueryParam("loginId", loginId).replaceQueryParam("LimitDay", LimitDay).replaceQueryParam("tenant_id"
						, tenant_id).get(RestfulResult.class);
		client.close();
		return result;
	}

	@Override
	public RestfulResult checkAccountLock(String loginId, String tenant_id) {
		WebClient client = WebClient.fromClient(webClient);
		// Lock state check for a login in a tenant.
		RestfulResult result = client.path("/accountinfo/lockCheck")
				.replaceQueryParam("loginId", loginId).replaceQueryParam("tenant_id"
						, tenant_id).get(RestfulResult.class);
		client.close();
		return result;
	}

	@Override
	public RestfulResult checkAccountPassword(String loginId, long spaceTime,
			String tenant_id) {
		WebClient client = WebClient.fromClient(webClient);
		// Password check that passes spaceTime through unchanged.
		RestfulResult result = client.path("/accountinfo/passwordCheck")
				.replaceQueryParam("loginId", loginId).replaceQueryParam("spaceTime", spaceTime).replaceQueryParam("tenant_id"
						, tenant_id).get(RestfulResult.class);
		client.close();
		return result;
	}

	@Override
	public List<Resources> queryPermission(String appCode, Long userId,
			String resourceType) {
		List<Resources> list= null;
		// The key combines appCode, userId, resourceType and the current tenant. For example, app,
		// 5, menu and t1 give SecurityRestClient.queryPermissionapp-5-menu-t1. A null userId
		// throws at toString before any lookup.
		String key = getCacheKey("queryPermission",appCode,userId.toString(),resourceType,getCurrentTenantId());
		list =(List<Resources>) getEhcacheUtil().get(key);
		if(list ==null){
			WebClient client =WebClient.fromClient(webClient)
					.path("/permission/resources")
					.replaceQueryParam("appCode", appCode)
					.replaceQueryParam("userId", userId)
					.replaceQueryParam("resourceType",resourceType)
					.replaceQueryParam("tenantId", getCurrentTenantId());
			list =  client
					.get(new GenericType<List<Resources>>() {
					});
			client.close();
			getEhcacheUtil().put(key,list);
		}

		return list;
	}

	@Override
	public List<Resources> queryAllPermission(String masterType,
			String masterValue) {
		List<Resources> list= null;
		// Keyed like listPermission, by master type, master value and current tenant, but under
		// its own prefix.
		String key = getCacheKey("queryAllPermission",masterType,masterValue,getCurrentTenantId());
		list =(List<Resources>) getEhcacheUtil().get(key);
		if(list ==null){
			WebClient client =WebClient.fromClient(webClient)
					.path("/allPermission/resources")
					.replaceQueryParam("masterType", masterType)
					.replaceQueryParam("masterValue", masterValue)
					.replaceQueryParam("tenantId", getCurrentTenantId());
			list =  client.get(new GenericType<List<Resources>>() {});
			client.close();
			getEhcacheUtil().put(key,list);
		}
		
		return list;
	}
	
	@Override
	public List<HashMap<String, Object>> getOnlineUserList(String client_type,
			Integer start, Integer limit) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		// start and limit are passed through unchanged for paging; each element is a HashMap.
		WebClient client =WebClient.fromClient(webClient)
				.path("/onlineUserInfo/getOnlineUserList1")
				.replaceQueryParam("client_type",client_type)
				.replaceQueryParam("start",start)
				.replaceQueryParam("limit",limit);
	
		list = client
				.get(new GenericType<List<HashMap<String, Object>>>() {});
		client.close();
		
		return list;
	}
	
	public List<HashMap<String, Object>> getOnlineUserList(String client_type,
			Integer start, Integer limit,String tenantId) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		// Tenant variant of the paged list; it carries no @Override.
		WebClient client =WebClient.fromClient(webClient)
				.path("/onlineUserInfo/getOnlineUserList1")
				.replaceQueryParam("client_type",client_type)
				.replaceQueryParam("start",start)
				.replaceQueryParam("limit",limit)
				.replaceQueryParam("tenant_id",tenantId);
	
		list = client
				.get(new GenericType<List<HashMap<String, Object>>>() {});
		client.close();
		
		return list;
	}
	
	public List<HashMap<String, Object>> findOnlineClient() {
		// Online clients, with no filter.
		WebClient client =WebClient.fromClient(webClient)
				.path("/onlineUserInfo/findOnlineClient");
		
		List<HashMap<String, Object>> list = client.get(new GenericType<List<HashMap<String,Object>>>(){});
		client.close();
		return list;
	}
	
	public List<HashMap<String, Object>> findOnlineClient(String tenantId) {
		// Online clients restricted to one tenant.
		WebClient client =WebClient.fromClient(webClient)
				.path("/onlineUserInfo/findOnlineClient").replaceQueryParam("tenant_id", tenantId);
		
		List<HashMap<String, Object>> list = client.get(new GenericType<List<HashMap<String,Object>>>(){});
		client.close();
		return list;
	}
	
	@Override
	public List<HashMap<String, Object>> getOnlineUserList( ) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		// Unpaged list from getOnlineUserList, unlike the paged overloads, which call
		// getOnlineUserList1.
		WebClient client =WebClient.fromClient(webClient)
				.path("/onlineUserInfo/getOnlineUserList");
				
		list = client.get(new GenericType<List<HashMap<String, Object>>>() {});
		client.close();
		
		return list;
	}
	
	public Integer getOnlineUserSize() {
		WebClient client =WebClient.fromClient(webClient)
				.path("/onlineUserInfo/getOnlineUserSize");
		
		// The Integer reply is unboxed to int, then boxed again for the Integer return type.
		int i = client.get(Integer.class);
		client.close();
		return i;
	}
	
	
	public Integer getOnlineUserSize(String tenantId) {
		// Online user count for one tenant.
		WebClient client =WebClient.fromClient(webClient)
				.path("/onlineUserInfo/getOnlineUserSize").replaceQueryParam("tenant_id", tenantId);
		
		int i = client.get(Integer.class);
		client.close();
		return i;
	}

	/**
	 * 根据租户和应用标识查询所有的日志规则
	 * @param tenant_id 租户标识
	 * @param appCode 应用的标识
	 * @return
	 */
	@Override
	public List<Map<String, String>> findLogRules(String tenant_id,String appCode) {
		List<Map<String, String>> list = null;
		// Cached under its own prefix, separate from the findResourceBylogRule entries. A miss
		// queries /logRule/findAllRules.
		String key=getCacheKey("findLogRules",tenant_id);
		list=(List<Map<String, String>>) getEhcacheUtil().get(key);
		if(list==null){
			WebClient client = WebClient.fromClient(webClient).path("/logRule/findAllRules")
							.replaceQueryParam("tenant_id", tenant_id)
							.replaceQueryParam("appCode", appCode);
			list = client.get(new GenericType<List<Map<String,String>>>(){});
			client.close();
			getEhcacheUtil().put(key, list);
		}
		return list;
	}

	
	public List<String> getCurrentUserOrgInfo(String loginID) {
		List<String> list = new ArrayList<String>();
		// Organisation details of a login, returned as a list of strings.
		WebClient client =WebClient.fromClient(webClient)
				.path("/onlineUserInfo/getCurrentUserOrgInfo")
				.replaceQueryParam("loginID", loginID);
				
		list = client.get(new GenericType<List<String>>() {});
		client.close();
		return list;
	}
	
	
	public List<Userinfo> findUsersByCondition(Map<String, Object> map,
			String tenantId) {
		// Uses the same cond encoding as the untenanted overload, plus tenant_id.
		ObjectMapper mapper = new ObjectMapper();
		String str = "";
		try {
			if(map!=null&&map.size()>0){
				str = mapper.writeValueAsString(map);
			}
		} catch (JsonGenerationException e) {
			log.error("error",e);
		} catch (JsonMappingException e) {
			log.error("error",e);
		} catch (IOException e) {
			log.error("error",e);
		}
		List<Userinfo> userList = new ArrayList<Userinfo>();
		WebClient client = WebClient.fromClient(webClient).path("/user/condition").replaceQueryParam("cond", str)
		.replaceQueryParam("tenant_id", tenantId);
		// Any exception from the request is swallowed and null is returned, so callers must tell
		// null apart from an empty list.
		try{
			userList = client.get(new GenericType<List<Userinfo>>() {});
		}catch(Exception e){
			e.getMessage();
			return null;
		}
		client.close();
		return userList;
		
	
	}

	
	public List<Roleinfo> findRoleByCondition(Map<String, Object> condition,
			String tenantId) {
		ObjectMapper mapper = new ObjectMapper();
		String conditionString = "";
		try {
			if(condition != null && condition.size()>0){
				conditionString = mapper.writeValueAsString(condition);
			}
		} catch (JsonGenerationException e) {
			log.error("error",e);
		} catch (JsonMappingException e) {
			log.error("error",e);
		} catch (IOException e) {
			log.error("error",e);
		}
		List<Roleinfo> list = new ArrayList<Roleinfo>();
		WebClient client = WebClient.fromClient(webClient).path("/role/condition").replaceQueryParam("cond", conditionString)
		.replaceQueryParam("tenant_id", tenantId);
		// On any request failure, returns null instead of a list.
		try{
			list = client.get(new GenericType<List<Roleinfo>>(){});
		}catch(Exception e){
			e.getMessage();
			return null;
		}
		client.close();
		return list;
	
		
	}

	
	public List<Orginfo> findOrgByCondition(Map<String, Object> condition,
			String tenantId) {
		ObjectMapper mapper = new ObjectMapper();
		String conditionString = "";
		try {
			if(condition != null && condition.size()>0){
				conditionString = mapper.writeValueAsString(condition);
			}
		} catch (JsonGenerationException e) {
			log.error("error",e);
		} catch (JsonMappingException e) {
			log.error("error",e);
		} catch (IOException e) {
			log.error("error",e);
		}
		List<Orginfo> list = new ArrayList<Orginfo>();
		WebClient client = WebClient.fromClient(webClient).path("/org/list").replaceQueryParam("cond", conditionString)
		.replaceQueryParam("tenant_id", tenantId);
		// On any request failure, returns null instead of a list.
		try{
			list = client.get(new GenericType<List<Orginfo>>(){});
		}catch(Exception e){
			e.getMessage();
			return null;
		}
		client.close();
		return list;
	
		
	
	}

	
	public int findUserCount(Map<String, Object> map) {
		// Counts users that match the JSON cond at /user/count, with the same encoding as
		// findUsersByCondition.
		ObjectMapper mapper = new ObjectMapper();
		String cond = "";
		try {
			if(map!=null&&map.size()>0){
				cond = mapper.writeValueAsString(map);
			}
		} catch (JsonGenerationException e) {
			log.error("error",e);
		} catch (JsonMappingException e) {
			log.error("error",e);
		} catch (IOException e) {
			log.error("error",e);
		}
		WebClient client = WebClient.fromClient(webClient).path("/user/count").replaceQueryParam("cond", cond);
		int count = client.get(Integer.class);
		client.close();
		return count;
		
	}

	
	
	public int findUserCount(Map<String, Object> map,
			String tenantId) {
		ObjectMapper mapper = new ObjectMapper();
		String cond = "";
		try {
			if(map!=null&&map.size()>0){
				cond = mapper.writeValueAsString(map);
			}
		} catch (JsonGenerationException e) {
			log.error("error",e);
		} catch (JsonMappingException e) {
			log.error("error",e);
		} catch (IOException e) {
			log.error("error",e);
		}
		WebClient client = WebClient.fromClient(webClient).path("/user/count").replaceQueryParam("cond", cond)
		.replaceQueryParam("tenant_id", tenantId);
	 
		int count ;
		// On any request failure the count is reported as 0, which callers cannot tell apart from
		// no matches.
		try{
			count = client.get(Integer.class);
		}catch(Exception e){
			e.getMessage();
			return 0;
		}
		client.close();
		return count;
		
	}

	
	public int findRoleCount(Map<String, Object> map) {
		// Role count for the JSON cond at /role/count.
		ObjectMapper mapper = new ObjectMapper();
		String cond = "";
		try {
			if(map!=null&&map.size()>0){
				cond = mapper.writeValueAsString(map);
			}
		} catch (JsonGenerationException e) {
			log.error("error",e);
		} catch (JsonMappingException e) {
			log.error("error",e);
		} catch (IOException e) {
			log.error("error",e);
		}
		WebClient client = WebClient.fromClient(webClient).path("/role/count").replaceQueryParam("cond", cond);
		int count = client.get(Integer.class);
		client.close();
		return count;
	
	}

	
	public int findRoleCount(Map<String, Object> map,
			String tenantId) {
		ObjectMapper mapper = new ObjectMapper();
		String cond = "";
		try {
			if(map!=null&&map.size()>0){
				cond = mapper.writeValueAsString(map);
			}
		} catch (JsonGenerationException e) {
			log.error("error",e);
		} catch (JsonMappingException e) {
			log.error("error",e);
		} catch (IOException e) {
			log.error("error",e);
		}
		WebClient client = WebClient.fromClient(webClient).path("/role/count").replaceQueryParam("cond", cond)
		.replaceQueryParam("tenant_id", tenantId);
		int count ;
		// On any request failure the count is reported as 0.
		try{
			count = client.get(Integer.class);
		}catch(Exception e){
			e.getMessage();
			return 0;
		}
		client.close();
		return count;
	
		
	}

	public RestfulResult sendSms(String loginId, String phone) {
		// Sends the login id and phone in a GET to /forgetPassword/sendSms and returns the
		// RestfulResult as-is.
		WebClient client = WebClient.fromClient(webClient);
		RestfulResult result = client.path("/forgetPassword/sendSms").replaceQueryParam("loginId",loginId)
				.replaceQueryParam("phone",phone).get( RestfulResult.class);	 
		client.close();
		return result;
	}

	public RestfulResult verifyCode(String loginId, String code) {
		WebClient client = WebClient.fromClient(webClient);
		// Sends the login id and the entered code, and returns the service's RestfulResult.
		RestfulResult result = client.path("/forgetPassword/verifyCode").replaceQueryParam("loginId",loginId)
				.replaceQueryParam("code",code).get( RestfulResult.class);	 
		client.close();
		return result;
	}

	public RestfulResult updatePassword(String loginId, String password) {
		WebClient client = WebClient.fromClient(webClient);
		// Sends the new password as a query parameter with the login id.
		RestfulResult result = client.path("/forgetPassword/updatePassword").replaceQueryParam("loginId",loginId)
				.replaceQueryParam("password",password).get( RestfulResult.class);	 
		client.close();
		return result;
	}

	@Override
	public List<TenantDataSource> getTenantDataSource(String tenantId,
			String appCode, String dataSourceKey) {
		WebClient client = WebClient.fromClient(webClient);
		// The caller's tenant goes in tenantId, while tenant_id is always the fixed value
		// tenant_system; the two parameters are distinct.
		List<TenantDataSource> list = client.path("/tenant/dataSource")
				.replaceQueryParam("tenantId",tenantId)
				.replaceQueryParam("appCode",appCode)
				.replaceQueryParam("dataSourceKey",dataSourceKey)
				.replaceQueryParam("tenant_id","tenant_system")
				.get( new GenericType<List<TenantDataSource>>() {});	 
		client.close();
		return list;
	}

	@Override
	public List<SecurityPolicy> getImportantUrls(String tenantId) {
		WebClient client = WebClient.fromClient(webClient);
		// Security policies for the given tenant, sent as tenant_id.
		List<SecurityPolicy> list = client.path("/securityPolicy/importantUrls")
				.replaceQueryParam("tenant_id", tenantId)
				.get( new GenericType<List<SecurityPolicy>>() {});	 
		client.close();
		return list;
	}
	
	@Override
	public String getSecurityValue(String loginId) {
		WebClient client = WebClient.fromClient(webClient);
		// Returns the text body of /userStrategyInfo/securityValue for the login id.
		String ip = client.path("/userStrategyInfo/securityValue")
				.replaceQueryParam("loginId", loginId)
				.get( new GenericType<String>() {});	 
		client.close();
		return ip;
	}

	@Override
	public List<Map<String, Object>> findUserOfSyncWithOrgId(String orgId) {
		List<Map<String, Object>> list = null;
		// Single uncached GET with orgId; the three methods that follow differ only in their path.
		WebClient client = WebClient.fromClient(webClient)
				.path("/user/findUserOfSyncWithOrgId").replaceQueryParam("orgId", orgId);
		list = client.get(new GenericType<List<Map<String, Object>>>() {});
		client.close();
		return list;
	}

	@Override
	public List<Map<String, Object>> findUserOfAsyncWithOrgId(String orgId) {
		List<Map<String, Object>> list = null;
		WebClient client = WebClient.fromClient(webClient)
				.path("/user/findUserOfAsyncWithOrgId").replaceQueryParam("orgId", orgId);
		list = client.get(new GenericType<List<Map<String, Object>>>() {});
		client.close();
		return list;
	}

	@Override
	public List<Map<String, Object>> findOrgOfSyncWithOrgId(String orgId) {
		List<Map<String, Object>> list = null;
		WebClient client = WebClient.fromClient(webClient)
				.path("/org/findOrgOfSyncWithOrgId").replaceQueryParam("orgId", orgId);
		list = client.get(new GenericType<List<Map<String, Object>>>() {});
		client.close();
		return list;
	}

	@Override
	public List<Map<String, Object>> findOrgOfAsyncWithOrgId(String orgId) {
		List<Map<String, Object>> list = null;
		WebClient client = WebClient.fromClient(webClient)
				.path("/org/findOrgOfAsyncWithOrgId").replaceQueryParam("orgId", orgId);
		list = client.get(new GenericType<List<Map<String, Object>>>() {});
		client.close();
		return list;
	}
	
	
	public String findLoginUrlByAppName(String appName) {
		// Returns the text body that the service gives for the app name.
		WebClient client = WebClient.fromClient(webClient)
				.path("/resource/findLoginUrlByAppName").replaceQueryParam("appName", appName);
		String loginUrl = client.get(new GenericType<String>() {});
		client.close();
		return loginUrl;
	}

	public String findValidateUrlByAppName(String appName) {
		// Same lookup shape as findLoginUrlByAppName, on a different path.
		WebClient client = WebClient.fromClient(webClient)
				.path("/resource/findValidateUrlByAppName").replaceQueryParam("appName", appName);
		String ValidateUrl = client.get(new GenericType<String>() {});
		client.close();
		return ValidateUrl;
	}

	@Override
	public RestfulResult queryPermissions(String appCode, String loginId,
			String resourceType,String isMapping) {
		// Unlike queryPermission, returns the raw RestfulResult and is not cached. isMapping is
		// sent as a string alongside the current tenant.
		WebClient client = WebClient.fromClient(webClient)
				.path("/permission/query").replaceQueryParam("appCode", appCode)
				.replaceQueryParam("loginId", loginId)
				.replaceQueryParam("resourceType", resourceType)
				.replaceQueryParam("isMapping", isMapping)
				.replaceQueryParam("tenantId", getCurrentTenantId());

		RestfulResult result = client.get(RestfulResult.class);
		client.close();
		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Roleinfo> findRolesByUid(Long userId) {
		// Unlike findUserByid, the signed data includes the parameter. For id 42 the MD5 covers
		// userId=42 followed by the decoded secret, and the header is appCode, a colon, then that
		// digest.
		String sign = "";
		// The signature is built before the cache lookup, so it is computed even when a cached
		// list is returned.
		if(isOpen){
			StringBuffer text = new StringBuffer("");
			StringBuffer data = new StringBuffer("");
			String KEY = new String(AESUtils.base64Decode(configUtil.getStringValue("interfaceSecrt")));
			data.append("userId").append("=").append(userId).append(KEY);
			sign = text.append(appCode).append(":") + MD5Util.GetMD5Code(data.toString());
		}
		
		List<Roleinfo> list = null;
		// Uses its own prefix, so these entries are independent of findRolesByUserId.
		String key = getCacheKey("findRolesByUid",userId + "");
		list = (List<Roleinfo>) getEhcacheUtil().get(key);
		if(list == null){
			WebClient client =WebClient.fromClient(webClient)
					.path("/roleByUserId/list")
					.replaceQueryParam("userId", userId)
					.header("SIGN", sign);
					
			list = client
					.get(new GenericType<List<Roleinfo>>() {
					});
			client.close();
			getEhcacheUtil().put(key,list);
		}
		
		return list;
	}

	@Override
	public boolean isManager(Long id) {
		String sign = "";
		// Signs the same way as findUserByid, hashing only the secret, and is not cached.
		if(isOpen){
			StringBuffer text = new StringBuffer("");
			StringBuffer data = new StringBuffer("");
			String KEY = new String(AESUtils.base64Decode(configUtil.getStringValue("interfaceSecrt")));
			data.append(KEY);
			sign = text.append(appCode).append(":") + MD5Util.GetMD5Code(data.toString());
		}
		// The id fills the {id} path template, and SIGN is sent even when it is empty.
		WebClient client = WebClient.fromClient(webClient).path("/user/isManager/{id}",id).header("SIGN", sign);
		boolean isManager = client.get(Boolean.class);
		client.close();
		return isManager;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Roleinfo> findRolesByTenantId(String tenantId) {
		List<Roleinfo> list = null;
		// Concatenating with an empty string turns a null tenantId into the text null in the key.
		String key = getCacheKey("findRolesByTenantId",tenantId + "");
		list = (List<Roleinfo>) getEhcacheUtil().get(key);
		if(list == null){
			WebClient client =WebClient.fromClient(webClient)
					.path("/roleByTenant/list")
					.replaceQueryParam("tenantId", tenantId);
			list = client.get(new GenericType<List<Roleinfo>>() {});
			client.close();
			getEhcacheUtil().put(key,list);
		}
		
		return list;
	}

	@Override
	public List<Roleinfo> findRolesByParentIdAndTenant(String tenantId,
			String parentId) {
		List<Roleinfo> list = null;
		if(list == null){
			// Sends tenantId and parentId to /roleByParentIdAndTenantId/list; the result is not
			// cached.
			WebClient client =WebClient.fromClient(webClient)
					.path("/roleByParentIdAndTenantId/list")
					.replaceQueryParam("tenantId", tenantId)
					.replaceQueryParam("parentId", parentId);
			list = client.get(new GenericType<List<Roleinfo>>() {});
			client.close();
		}
		
		return list;
	}

	
}
