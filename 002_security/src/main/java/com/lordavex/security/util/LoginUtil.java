/*
 * Keeps the web login state. saveLoginStatus encrypts a string like
 * "id:7,#LoginId:bob,#TenantId:t1" with DESUtil and stores it in the session and, when
 * ConfigurationContants.LOGIN_COOKIE is on, in a cookie. getLoginStatus decrypts it back into a
 * key/value map, which the getters use to find the user id, login id and tenant. Full user and
 * tenant objects are loaded through SecurityClient and kept in session attributes.
 * cleanLoginStatus expires the cookie and invalidates the session.
 */
package com.lordavex.security.util;

import com.lordavex.security.client.SecurityClient;
import com.lordavex.security.client.SecurityClientFactory;
import com.lordavex.security.common.ConfigurationContants;
import com.lordavex.security.common.ThreadLocalContants;
import com.lordavex.security.entity.Orginfo;
import com.lordavex.security.entity.Roleinfo;
import com.lordavex.security.entity.Tenantinfo;
import com.lordavex.security.entity.Userinfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class LoginUtil {
	private static Logger log = Logger.getLogger(LoginUtil.class);

	/**
	 * 清除登录状态
	 * 
	 * @param request
	 * @param response
	 */
	public static boolean cleanLoginStatus(HttpServletRequest request, HttpServletResponse response) {
		// An empty cookie with max age 0 and the same name and path "/" makes the browser delete
		// the login cookie written by saveLoginStatus.
		if (ConfigurationContants.LOGIN_COOKIE) {
			Cookie cookie = new Cookie("COOKIE_CURRENT_LOGIN_USER_STATUS", "");
			cookie.setMaxAge(0);
			cookie.setPath("/");
			response.addCookie(cookie);
		}
		Cookie tenantCookie = new Cookie("TENANT_FILTER_CURRENT_TENANTID", "");
		tenantCookie.setMaxAge(0);
		tenantCookie.setPath("/");
		request.getSession().removeAttribute("SESSION_CURRENT_LOGIN_USER");
		request.getSession().removeAttribute("COOKIE_CURRENT_LOGIN_USER_STATUS");
		request.getSession().removeAttribute("SESSION_CURRENT_TENANET");
		request.getSession().invalidate();
		return true;
	}

	/**
	 * 保存登录状态，键值对加密后存入cookie和session
	 * 
	 * @param userinfo
	 */
	public static boolean saveLoginStatus(HttpServletRequest request, HttpServletResponse response, Userinfo userinfo,
			String tenantId) {
		try {
			String str = ""; 
			if (userinfo != null) { 
				str = "id:" + userinfo.getId() + ",#LoginId:" + userinfo.getLoginId();
				// A given tenantId wins; otherwise the user's first tenant from findTenant is
				// recorded, and no tenant part is added when the user has none.
				if(org.apache.commons.lang.StringUtils.isNotBlank(tenantId)){
					str += ",#TenantId:" + tenantId;
				}else{
					Tenantinfo tenant = findTenant(userinfo.getId());
					if(tenant !=null){ 
						str += ",#TenantId:" + tenant.getTenantId();
					}
				}
			}
			// With a null userinfo the empty string is still encrypted and stored, and the session
			// user is set to null.
			String cookie_str = DESUtil.encrypt(str);
			if (ConfigurationContants.LOGIN_COOKIE) {
				Cookie cookie = new Cookie("COOKIE_CURRENT_LOGIN_USER_STATUS", cookie_str);
				cookie.setPath("/");
				response.addCookie(cookie);
				// Besides addCookie, a raw Set-Cookie header for the same name is added, carrying
				// the HttpOnly and Secure flags.
				response.addHeader("Set-Cookie", "COOKIE_CURRENT_LOGIN_USER_STATUS=" + cookie_str + ";Path=/; HttpOnly;Secure");
			}
			// getLoginStatus falls back to this session copy when the cookie is off or absent. The
			// info map is cached here for findCurrentInfos(request).
			request.getSession().setAttribute("COOKIE_CURRENT_LOGIN_USER_STATUS", cookie_str);
			request.getSession().setAttribute("SESSION_CURRENT_LOGIN_USER_INFO", findCurrentInfos(userinfo));
			request.getSession().setAttribute("SESSION_CURRENT_LOGIN_USER", userinfo);
			return true;
		} catch (Exception e) {
			log.error("error", e);
			// Any failure, including one from findTenant or findCurrentInfos, invalidates the
			// session and returns false.
			request.getSession().invalidate();
			return false;
		}
	}

	/**
	 * 获取IP，并考虑proxy-client
	 * 
	 * @param request
	 * @return
	 */
	public static String getIp(HttpServletRequest request) {
		// Order: X-Real-IP, then X-Forwarded-For, then the socket address; a blank value or
		// "unknown" in any letter case moves on to the next source.
		String ip = request.getHeader("X-Real-IP");
		if (!(org.apache.commons.lang.StringUtils.isBlank(ip)) && !"unknown".equalsIgnoreCase(ip)) {
			return ip;
		}
		ip = request.getHeader("X-Forwarded-For");
		if (!(org.apache.commons.lang.StringUtils.isBlank(ip)) && !"unknown".equalsIgnoreCase(ip)) {
			int index = ip.indexOf(",");
			if (index != -1) {
				return ip;
			} else {
				return ip;
			}
		}
		return request.getRemoteAddr();
	}

	/**
	 * 登录状态解密
	 * 
	 * @param request
	 * @return
	 */
	private static Map<String, Object> getLoginStatus(HttpServletRequest request) {
		Map<String, Object> infos = new HashMap<String, Object>();
		String userInfo_str = "";
		// The cookie is read only when LOGIN_COOKIE is on; an empty or missing cookie falls back
		// to the session copy.
		if (ConfigurationContants.LOGIN_COOKIE) {
			userInfo_str = getCookieValue(request, "COOKIE_CURRENT_LOGIN_USER_STATUS");
		}
		if (userInfo_str == null || "".equals(userInfo_str)) {
			userInfo_str = (String) request.getSession().getAttribute("COOKIE_CURRENT_LOGIN_USER_STATUS");
		}
		if (userInfo_str != null) {
			// Example: "id:7,#LoginId:bob,#TenantId:t1" splits into three pieces and gives {id=7,
			// LoginId=bob, TenantId=t1}. A piece whose value contains ":" splits into more than
			// two parts and is dropped. No stored state leaves the map empty.
			String[] array_str = DESUtil.decrypt(userInfo_str).split(",#");
			if (array_str != null && array_str.length > 0) {
				for (String s : array_str) {
					String[] temp = s.split(":");
					if (temp.length == 2) {
						infos.put(temp[0], temp[1]);
					}
				}
			}

		}
		return infos;
	}

	/**
	 * 从cookie中获取指定的cookie
	 * 
	 * @param request
	 * @param cookieName
	 * @return
	 */
	public static String getCookieValue(HttpServletRequest request, String cookieName) {
		// Returns the value of the first cookie with the name, or "" when there is none; unlike
		// GetLanguageCookieUtil, it does not decrypt.
		String cookie_str = "";
		Cookie[] cookie_array = request.getCookies();
		if (cookie_array != null && cookie_array.length > 0) {
			for (Cookie c : cookie_array) {
				if (c.getName().equals(cookieName)) {
					cookie_str = c.getValue();
					break;
				}
			}
		}
		return cookie_str;
	}

	/**
	 * 查询当前登录的userId
	 * 
	 * @param request
	 * @return
	 */
	public static Long getloginUserId(HttpServletRequest request) {
		long userId = 0;
		Map<String, Object> loginStatus = getLoginStatus(request);
		if (loginStatus.containsKey("id") && loginStatus.get("id") != null) {
			// 0 means no logged-in user; an id that is not a number throws NumberFormatException
			// out of this method.
			userId = Long.parseLong(loginStatus.get("id") + "");
		}
		return userId;
	}

	/**
	 * 从登录状态中获取当前登录的用户ID
	 * 
	 * @param request
	 * @return
	 */
	public static String getLoginId(HttpServletRequest request) {
		Map<String, Object> loginStatus = getLoginStatus(request);
		if (loginStatus.containsKey("LoginId") && loginStatus.get("LoginId") != null) {
			return loginStatus.get("LoginId").toString();
		}
		return null;
	}

	/**
	 * 查找当前的TenantId
	 * 
	 * @param request
	 * @return
	 */
	public static String getCurrentTenantId(HttpServletRequest request) {
		// Order: the tenant bound to this thread in ThreadLocalContants.tennatLocal when its id is
		// not the empty string, then TenantId from the login state, then the "_c_t_" cookie. Null
		// comes back when none of these gives a value.
		Tenantinfo tenantinfo = ThreadLocalContants.tennatLocal.get();
		if (tenantinfo != null && !"".equals(tenantinfo.getTenantId())) {
			return tenantinfo.getTenantId();
		}
		Map<String, Object> loginStatus = getLoginStatus(request);
		String tIdKey = "TenantId";
		if (loginStatus.containsKey(tIdKey) && loginStatus.get(tIdKey) != null) {
			return loginStatus.get(tIdKey).toString();
		}
		String currentTenantId = getCookieValue(request, "_c_t_");
		if (currentTenantId != null && !"".equals(currentTenantId)) {
			return currentTenantId;
		}
		return null;
	}

	/**
	 * 查询当前登录用户详细信息
	 * 
	 * @param request
	 * @return
	 */
	public static Userinfo getloginUser(HttpServletRequest request) {
		Userinfo user = null;
		HttpSession session = request.getSession();
		String loginId = getLoginId(request);
		if (loginId == null || "".equals(loginId)) {
			session.removeAttribute("SESSION_CURRENT_LOGIN_USER");
			return null;
		}
		// user is still null here, so whenever a login id is found, the user is reloaded by id
		// through SecurityClient and the session attribute refreshed. The session copy is never
		// read.
		if (user == null || !loginId.equals(user.getLoginId())) {
			user = findUserFullInfo(request);
			session.setAttribute("SESSION_CURRENT_LOGIN_USER", user);
		}
		return user;
	}

	/**
	 * 获取当前登录用户所属于的租户
	 * 
	 * @param request
	 * @return
	 */
	public static Tenantinfo getLoginTenant(HttpServletRequest request) {
		Tenantinfo tenant = null;
		HttpSession session = request.getSession();
		String tenantId = getCurrentTenantId(request);
		// With no tenant id the cached tenant is dropped, so the lookup below falls to the user's
		// first tenant.
		if (tenantId == null || "".equals(tenantId)) {
			session.removeAttribute("SESSION_CURRENT_TENANET");
		}
		tenant = (Tenantinfo) session.getAttribute("SESSION_CURRENT_TENANET");
		// The session tenant is reused only when its id equals the current one. Otherwise it is
		// loaded by id or, lacking one, by the user, and the result, possibly null, is cached.
		if (tenant == null || !tenant.getTenantId().equals(tenantId)) {
			if (tenantId != null && (!"".equals(tenantId))) {
				tenant = SecurityClient.findTenantById(tenantId);
			} else {
				Long userId = getloginUserId(request);
				tenant = findTenant(userId);
			}
			session.setAttribute("SESSION_CURRENT_TENANET", tenant);
		}
		return tenant;
	}

	/**
	 * 判断用户是否是管理员
	 * 
	 * @param request
	 * @return
	 */
	public static boolean isAdmin(HttpServletRequest request) {
		Userinfo user = getloginUser(request);
		if (null != user) {
			return user.getIsAdmin();
		}
		return false;
	}

	/**
	 * 按当前登录的ID获取用户
	 * 
	 * @param request
	 * @return
	 */
	private static Userinfo findUserFullInfo(HttpServletRequest request) {
		Userinfo user = null;
		long id = getloginUserId(request);
		if (id != 0) {
			user = SecurityClient.findUserById(id);
		}
		return user;
	}

	/**
	 * 根据userId查询所属租户
	 * 
	 * @param userId
	 * @return
	 */
	private static Tenantinfo findTenant(Long userId) {
		// Picks the first tenant the client returns for the user; id 0 or an empty list gives
		// null.
		if (userId != 0) {
			List<Tenantinfo> tenants = SecurityClientFactory.createClient().findAllTenantsByUserId(userId);
			if (tenants != null && tenants.size() > 0) {
				return tenants.get(0);
			}
		}
		return null;

	}

	/**
	 * 当前登录用户信息
	 * 
	 * @param request
	 * @return
	 */
	public static Map<String, Object> findCurrentInfos(HttpServletRequest request) {
		// Uses the map cached by saveLoginStatus; a map built here is not stored back, so later
		// calls rebuild it until the next login.
		Map<String, Object> info = (Map<String, Object>) request.getSession().getAttribute("SESSION_CURRENT_LOGIN_USER_INFO");
		if (info != null) {
			return info;
		}
		Userinfo userinfo = findUserFullInfo(request);
		return findCurrentInfos(userinfo);
	}

	/**
	 * 返回登录用户信息的map结构体
	 * 
	 * @param userinfo
	 * @return
	 */
	public static Map<String, Object> findCurrentInfos(Userinfo userinfo) {
		// Flattens the user into string keys, e.g. "userinfo.loginId", "orginfo[0].orgName",
		// "roleinfo[1].roleCode"; indexes follow the sets' iteration order.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			if (userinfo != null) {
				map.put("userinfo.userName", userinfo.getUserName());
				map.put("userinfo.id", userinfo.getId());
				map.put("userinfo.loginId", userinfo.getLoginId());

				Map<String, Object> userExt = SecurityClient.findUserExt(userinfo.getId());
				Set<Map.Entry<String, Object>> entrySet = userExt.entrySet();
				for (Map.Entry<String, Object> entry : entrySet) {
					// Extension fields are added after the base fields, so an extension key such
					// as "userName" replaces the value set above.
					map.put("userinfo." + entry.getKey(), entry.getValue());
				}
				Set<Orginfo> orgs = userinfo.getOrgs();
				if (orgs != null) {
					int index = 0;
					for (Orginfo orginfo : orgs) {
						map.put("orginfo[" + index + "].id", orginfo.getId());
						map.put("orginfo[" + index + "].path", orginfo.getPath());
						map.put("orginfo[" + index + "].orgName", orginfo.getOrgName());
						index++;
					}
				}
				Set<Roleinfo> roles = userinfo.getRoles();
				if (roles != null) {
					int index = 0;
					for (Roleinfo role : roles) {
						map.put("roleinfo[" + index + "].id", role.getId());
						map.put("roleinfo[" + index + "].roleCode", role.getRoleCode());
						map.put("roleinfo[" + index + "].roleName", role.getRoleName());
						index++;
					}
				}
			}
		} catch (Exception e) {
			// The error is logged and the entries added so far are returned; a null user gives an
			// empty map.
			log.error("error", e);
		}
		return map;
	}
}
