// Stand-in (stubs/security-server) for the security server and the CAS server of the 002 library.
package com.lordavex.stubs.security;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Stand-in for the security server's REST interface: the table of the paths the security client
 * calls, each answer computed from the stand-in's data (look-ups, filters, saves in memory).
 */
class RestApi {

	@SuppressWarnings("unchecked")
	static void add(SecurityServer s, String base) {
		Data d = s.data;
		Map<String, SecurityServer.Route> t = s.routes;

		t.put("GET " + base + "/test", r -> "ok");

		// tenants
		t.put("GET " + base + "/tenant/list", r -> {
			if ("userId".equals(r.p("p"))) {
				Map<String, Object> u = d.one("users", "id", r.p("v"));
				return u == null ? new ArrayList<Object>() : d.tenants(u);
			}
			return d.list("tenants");
		});
		t.put("GET " + base + "/tenant/validate/{tenantId}", r -> {
			Map<String, Object> tenant = d.tenant(r.p("tenantId"));
			boolean ok = tenant != null && Boolean.TRUE.equals(tenant.get("isUsed"));
			return result(ok, ok ? "ok" : "TenantInvalid");
		});
		t.put("GET " + base + "/tenant/dataSource", r -> {
			List<Map<String, Object>> rows = d.where("tenantDataSources", "tenantId", r.p("tenantId"));
			rows.retainAll(d.where("tenantDataSources", "appCode", r.p("appCode")));
			if (r.p("dataSourceKey") != null && !r.p("dataSourceKey").isEmpty()) {
				rows.retainAll(d.where("tenantDataSources", "dataSourceKey", r.p("dataSourceKey")));
			}
			return rows;
		});
		t.put("GET " + base + "/tenant/{id}", r -> d.tenant(r.p("id")));
		// a new tenant (id = code) under the current one, given to the user
		t.put("POST " + base + "/tenantAndUser/save", r -> {
			Map<String, Object> u = d.user(r.p("loginId"));
			if (u == null || d.tenant(r.p("tenantCode")) != null || d.one("tenants", "tenantCode", r.p("tenantCode")) != null) {
				return result(false, u == null ? "AccountNotFound" : "TenantExists");
			}
			Map<String, Object> tenant = row("tenantId", r.p("tenantCode"));
			tenant.put("tenantCode", r.p("tenantCode"));
			tenant.put("tenantName", r.p("tenantName"));
			tenant.put("parentId", r.p("currentTenantId"));
			tenant.put("isSystem", false);
			tenant.put("isUsed", true);
			synchronized (d) {
				d.list("tenants").add(tenant);
				((List<Object>) u.get("tenants")).add(r.p("tenantCode"));
			}
			return result(true, r.p("tenantCode"));
		});
		t.put("GET " + base + "/tenantDataShare/data", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> share : d.where("shares", "descTenantId", r.p("descTenantId"))) {
				if (share.get("appCode").equals(r.p("appCode"))) {
					rows.add(share);
				}
			}
			return rows;
		});

		// users, orgs, roles
		t.put("GET " + base + "/user/list", r -> {
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> u : d.where("users", r.p("p"), r.p("v"))) {
				if (r.p("tenant_id") == null || ((Collection<?>) u.get("tenants")).contains(r.p("tenant_id"))) {
					users.add(d.userinfo(u));
				}
			}
			return users;
		});
		t.put("GET " + base + "/user/findTenantId", r -> {
			Map<String, Object> u = d.user(r.p("loginId"));
			return u == null ? null : String.valueOf(((List<?>) u.get("tenants")).get(0));
		});
		t.put("GET " + base + "/user/isManager/{id}", r -> {
			Map<String, Object> u = d.one("users", "id", r.p("id"));
			return u != null && Boolean.TRUE.equals(u.get("isAdmin"));
		});
		t.put("GET " + base + "/user/condition", r -> {
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> u : find(d, "users", r)) {
				users.add(d.userinfo(u));
			}
			return users;
		});
		t.put("GET " + base + "/user/count", r -> find(d, "users", r).size());
		// users of the org itself (async: one level), or of the org and every org below it (sync)
		t.put("GET " + base + "/user/findUserOfAsyncWithOrgId", r -> usersOf(d, Collections.singletonList(r.p("orgId"))));
		t.put("GET " + base + "/user/findUserOfSyncWithOrgId", r -> {
			List<String> ids = new ArrayList<String>(Collections.singletonList(r.p("orgId")));
			for (Map<String, Object> o : below(d, r.p("orgId"), true)) {
				ids.add(String.valueOf(o.get("id")));
			}
			return usersOf(d, ids);
		});
		t.put("GET " + base + "/user/{id}", r -> d.userinfo(d.one("users", "id", r.p("id"))));
		t.put("POST " + base + "/user/save", r -> {
			Map<String, Object> u = entity(d, r);
			Map<String, Object> old = d.one("users", "id", u.get("id"));
			u.put("orgs", ids(u.get("orgs")));
			u.put("roles", ids(u.get("roles")));
			List<Object> tenants = old == null ? new ArrayList<Object>() : (List<Object>) old.get("tenants");
			if (r.p("tenant_id") != null && !tenants.contains(r.p("tenant_id"))) {
				tenants.add(r.p("tenant_id"));
			}
			u.put("tenants", tenants);
			if (old == null) {
				u.put("ext", u.get("ext") == null ? new LinkedHashMap<String, Object>() : u.get("ext"));
				u.put("pwdChanged", System.currentTimeMillis());
				u.put("lastLogin", System.currentTimeMillis());
			}
			return d.save("users", u);
		});
		t.put("POST " + base + "/org/save", r -> d.save("orgs", entity(d, r)));
		t.put("POST " + base + "/role/save", r -> d.save("roles", entity(d, r)));
		t.put("GET " + base + "/userExt/list/{id}", r -> {
			Map<String, Object> u = d.one("users", "id", r.p("id"));
			return u == null ? new LinkedHashMap<String, Object>() : u.get("ext");
		});
		t.put("GET " + base + "/userExt/find", r -> {
			Map<String, Object> u = d.one("users", "id", r.p("uid"));
			Object v = u == null ? null : ((Map<?, ?>) u.get("ext")).get(r.p("p"));
			return v == null ? null : String.valueOf(v);
		});
		t.put("GET " + base + "/org/condition", r -> {
			Map<String, Object> u = d.one("users", "id", r.p("v"));
			return u == null ? new ArrayList<Object>() : d.orgs(u);
		});
		// restAuthUserId: only the orgs of that user and those below them
		t.put("GET " + base + "/org/list", r -> {
			List<Map<String, Object>> orgs = find(d, "orgs", r);
			if (r.p("restAuthUserId") != null) {
				Map<String, Object> u = d.one("users", "id", r.p("restAuthUserId"));
				List<Map<String, Object>> seen = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> o : u == null ? seen : d.orgs(u)) {
					seen.add(o);
					seen.addAll(below(d, String.valueOf(o.get("id")), true));
				}
				orgs.retainAll(seen);
			}
			return orgs;
		});
		t.put("GET " + base + "/org/findOrgOfSyncWithOrgId", r -> below(d, r.p("orgId"), true));
		t.put("GET " + base + "/org/findOrgOfAsyncWithOrgId", r -> below(d, r.p("orgId"), false));
		t.put("GET " + base + "/org/{id}", r -> d.one("orgs", "id", r.p("id")));
		t.put("GET " + base + "/orgExt/list/{id}", r -> {
			Map<String, Object> o = d.one("orgs", "id", r.p("id"));
			return o == null || o.get("ext") == null ? new LinkedHashMap<String, Object>() : o.get("ext");
		});
		t.put("GET " + base + "/orgExt/find", r -> {
			Map<String, Object> o = d.one("orgs", "id", r.p("oid"));
			Object v = o == null || o.get("ext") == null ? null : ((Map<?, ?>) o.get("ext")).get(r.p("p"));
			return v == null ? null : String.valueOf(v);
		});
		t.put("GET " + base + "/role/list", r -> {
			Map<String, Object> u = d.one("users", "id", r.p("v"));
			return u == null ? new ArrayList<Object>() : d.roles(u);
		});
		t.put("GET " + base + "/roleByUserId/list", r -> {
			Map<String, Object> u = d.one("users", "id", r.p("userId"));
			return u == null ? new ArrayList<Object>() : d.roles(u);
		});
		t.put("GET " + base + "/roleByTenant/list", r -> d.where("roles", "tenantId", r.p("tenantId")));
		t.put("GET " + base + "/roleByParentIdAndTenantId/list", r -> {
			List<Map<String, Object>> rows = d.where("roles", "tenantId", r.p("tenantId"));
			rows.retainAll(d.where("roles", "parentId", r.p("parentId")));
			return rows;
		});
		t.put("GET " + base + "/role/condition", r -> find(d, "roles", r));
		t.put("GET " + base + "/role/count", r -> find(d, "roles", r).size());
		t.put("GET " + base + "/role/{id}", r -> d.one("roles", "id", r.p("id")));

		// accounts
		t.put("GET " + base + "/authenticate", r -> {
			Map<String, Object> u = d.user(r.p("account"));
			boolean ok = u != null && String.valueOf(u.get("password")).equals(r.p("password"));
			return result(ok, ok ? "ok" : "WrongPassword");
		});
		t.put("GET " + base + "/accountinfo/lockCheck", r -> {
			Map<String, Object> u = account(d, r);
			if (u == null) {
				return result(false, "AccountNotFound");
			}
			boolean locked = Boolean.TRUE.equals(u.get("locked"));
			return result(!locked, locked ? "AccountLocked" : "ok");
		});
		t.put("GET " + base + "/accountinfo/passwordCheck", r -> {
			Map<String, Object> u = account(d, r);
			if (u == null) {
				return result(false, "AccountNotFound");
			}
			boolean expired = daysSince(u.get("pwdChanged")) > Long.parseLong(r.p("spaceTime"));
			return result(!expired, expired ? "PasswordExpired" : "ok");
		});
		t.put("GET " + base + "/accountinfo/check", r -> {
			Map<String, Object> u = account(d, r);
			if (u == null) {
				return result(false, "AccountNotFound");
			}
			boolean idle = daysSince(u.get("lastLogin")) > Long.parseLong(r.p("LimitDay"));
			return result(!idle, idle ? "AccountInactive" : "ok");
		});
		// forgotten password, one path a step: code sent to the user's mobile, code checked, new password
		t.put("GET " + base + "/forgetPassword/sendSms", r -> {
			Map<String, Object> u = d.user(r.p("loginId"));
			if (u == null) {
				return result(false, "AccountNotFound");
			}
			boolean ok = r.p("phone").equals(u.get("mobile"));
			if (ok) {
				// No SMS goes out in this stub. The six-digit code (100000 to 999999) is stored on
				// the user row and printed to standard output.
				u.put("smsCode", String.valueOf(100000 + new Random().nextInt(900000)));
				System.out.println("SMS to " + r.p("phone") + ": " + u.get("smsCode"));
			}
			return result(ok, ok ? "CodeSent" : "WrongPhone");
		});
		t.put("GET " + base + "/forgetPassword/verifyCode", r -> {
			Map<String, Object> u = d.user(r.p("loginId"));
			if (u == null) {
				return result(false, "AccountNotFound");
			}
			boolean ok = r.p("code").equals(u.remove("smsCode"));
			u.put("codeVerified", ok);
			return result(ok, ok ? "ok" : "WrongCode");
		});
		t.put("GET " + base + "/forgetPassword/updatePassword", r -> {
			Map<String, Object> u = d.user(r.p("loginId"));
			if (u == null) {
				return result(false, "AccountNotFound");
			}
			boolean ok = Boolean.TRUE.equals(u.remove("codeVerified"));
			if (ok) {
				u.put("password", r.p("password"));
				u.put("pwdChanged", System.currentTimeMillis());
			}
			return result(ok, ok ? "ok" : "CodeNotVerified");
		});

		// privileges of the masters {"USER":[..],"ROLE":[..],"ORG":[..]}
		t.put("GET " + base + "/privileges/list", r -> d.granted(r.p("systemCode"), r.p("masterIds"), r.p("tenantId")));
		t.put("GET " + base + "/privileges/uilist", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> res : d.granted(r.p("systemCode"), r.p("masterIds"), r.p("tenantId"))) {
				if ("UI".equals(res.get("resourceType"))) {
					rows.add(row("ui_class", res.get("ui_class")));
				}
			}
			return rows;
		});
		t.put("GET " + base + "/privileges/urllist", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> res : d.granted(r.p("systemCode"), r.p("masterIds"), r.p("tenantId"))) {
				if ("URL".equals(res.get("resourceType"))) {
					Map<String, Object> m = row("resouce_url", res.get("resouce_url"));
					m.put("resource_id", String.valueOf(res.get("id")));
					rows.add(m);
				}
			}
			return rows;
		});
		t.put("GET " + base + "/infosForDataAuth/list", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> rule : rules(d, d.granted(r.p("systemCode"), r.p("masterIds"), r.p("tenantId")), r.p("url"))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>(rule);
				m.remove("ids");
				rows.add(m);
			}
			return rows;
		});
		t.put("GET " + base + "/privileges/ruleValueIds", r -> {
			String table = r.p("fromItem").trim().split("\\s+")[0].toUpperCase();
			List<Object> ids = new ArrayList<Object>();
			boolean ruled = false;
			for (Map<String, Object> rule : rules(d, d.granted(r.p("systemCode"), r.p("masterIds"), r.p("tenantId")), r.p("url"))) {
				if (Pattern.matches(String.valueOf(rule.get("tableName")), table)) {
					ruled = true;
					ids.addAll((Collection<?>) rule.get("ids"));
				}
			}
			Map<String, Object> m = row("ids", ids);
			m.put("AllFlag", !ruled);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			rows.add(m);
			return rows;
		});
		t.put("GET " + base + "/resources/list", r -> d.where("resources", "systemCode", r.p("systemCode")));
		t.put("GET " + base + "/resources/urldatawithrule", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> res : d.where("resources", "systemCode", r.p("systemCode"))) {
				if (res.get("resouce_url") != null && Pattern.matches((String) res.get("resouce_url"), r.p("visitUrl"))
						&& !d.where("dataRules", "resourceId", res.get("id")).isEmpty()) {
					rows.add(row("resources_id", String.valueOf(res.get("id"))));
				}
			}
			return rows;
		});
		t.put("GET " + base + "/privileges/datalist", t.get("GET " + base + "/infosForDataAuth/list"));
		t.put("GET " + base + "/privileges/visitUrllist", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> res : d.granted(r.p("systemCode"), r.p("masterIds"), r.p("tenantId"))) {
				if (res.get("resouce_url") != null && Pattern.matches((String) res.get("resouce_url"), r.p("visitUrl"))) {
					rows.add(res);
				}
			}
			return rows;
		});
		t.put("GET " + base + "/resources/urlwithrulelist", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> res : d.where("resources", "systemCode", r.p("systemCode"))) {
				if (res.get("resouce_url") != null && !d.where("dataRules", "resourceId", res.get("id")).isEmpty()) {
					rows.add(res);
				}
			}
			return rows;
		});
		t.put("GET " + base + "/rules/datalist", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (String id : r.p("resourceId").split(",")) {
				rows.addAll(d.where("dataRules", "resourceId", id));
			}
			return rows;
		});
		t.put("GET " + base + "/resources/apps", r -> resources(d.where("resources", "resourceType", "APP")));
		t.put("GET " + base + "/resource/findLoginUrlByAppName", r -> appUrl(d, r.p("appName"), "loginUrl"));
		t.put("GET " + base + "/resource/findValidateUrlByAppName", r -> appUrl(d, r.p("appName"), "validateUrl"));
		// a Resources registered: stored under the stand-in's names too; answers its id
		t.put("POST " + base + "/resource", r -> {
			Map<String, Object> res = entity(d, r);
			res.put("resourceCode", res.get("resouceCode"));
			res.put("resouce_url", res.get("resouceUrl"));
			res.put("systemCode", res.get("systemNo"));
			res.put("ui_class", res.get("uiClass"));
			d.save("resources", res);
			return String.valueOf(res.get("id"));
		});
		t.put("PUT " + base + "/authorize", r -> {
			Map<String, Object> g = row("resourceId", r.p("resourceId"));
			g.put("masterType", r.p("masterType"));
			g.put("masterValue", r.p("masterValue"));
			synchronized (d) {
				d.list("grants").add(g);
			}
			return null;
		});

		// permissions of a user (as USER, through its ROLEs and ORGs) or of one master
		t.put("GET " + base + "/permission/list", r -> {
			List<Map<String, Object>> rows = d.where("grants", "masterType", r.p("type"));
			rows.retainAll(d.where("grants", "masterValue", r.p("sid")));
			return rows;
		});
		t.put("GET " + base + "/permission/has", r -> !filter(granted(d, r.p("uid"), null, r.p("tenantId")), "id", r.p("rid")).isEmpty());
		t.put("GET " + base + "/permission/hasByCode", r -> !filter(granted(d, r.p("uid"), null, r.p("tenant_id")), "resourceCode", r.p("resourceCode")).isEmpty());
		t.put("GET " + base + "/permission/resources", r -> resources(filter(granted(d, r.p("userId"), r.p("appCode"), r.p("tenantId")), "resourceType", r.p("resourceType"))));
		t.put("GET " + base + "/permission/query", r -> {
			Map<String, Object> u = d.user(r.p("loginId"));
			StringBuilder codes = new StringBuilder();
			for (Map<String, Object> res : filter(granted(d, u == null ? null : String.valueOf(u.get("id")), r.p("appCode"), r.p("tenantId")), "resourceType", r.p("resourceType"))) {
				codes.append(codes.length() > 0 ? "," : "").append(res.get("resourceCode"));
			}
			return result(u != null, u == null ? "AccountNotFound" : codes.toString());
		});
		t.put("GET " + base + "/allPermission/resources", r -> resources(d.granted(null, d.mapper.writeValueAsString(
				row(r.p("masterType"), Collections.singletonList(r.p("masterValue")))), r.p("tenantId"))));
		t.put("GET " + base + "/userStrategyInfo/securityValue", r -> {
			for (String key : r.p("loginId").split(",")) {
				Map<String, Object> u = d.one("users", "id", key) != null ? d.one("users", "id", key) : d.user(key);
				if (u != null && u.get("ip") != null) {
					return (String) u.get("ip");
				}
			}
			return null;
		});

		// logs
		t.put("GET " + base + "/logRule/findAllRules", r -> logRules(d, r));
		t.put("GET " + base + "/logRule/findAllRule", r -> logRules(d, r));
		t.put("POST " + base + "/log/logSaveOnClient", r -> {
			String[] f = r.body.split(",", 4);
			save(d, f[0], f.length > 1 ? f[1] : null, f.length > 2 ? f[2] : null, f.length > 3 ? f[3] : null, r.p("tenant_id"));
			return null;
		});
		t.put("POST " + base + "/log/save", r -> {
			save(d, r.p("loginId"), r.p("appCode"), r.p("requestUrl"), r.p("logName"), null);
			return true;
		});

		// login logs; a log is online (state true) until its logout; logins through these paths are browser (PC) logins
		SecurityServer.Route login = r -> {
			Map<String, Object> u = d.user(r.p("loginId"));
			if (u == null) {
				return false;
			}
			Map<String, Object> log = row("id", d.list("loginLogs").size() + 1);
			log.put("loginId", r.p("loginId"));
			log.put("loginName", r.p("loginName"));
			log.put("loginIp", r.p("ip"));
			log.put("sessionId", r.p("sessionId"));
			log.put("tenantId", ((List<?>) u.get("tenants")).isEmpty() ? null : ((List<?>) u.get("tenants")).get(0));
			log.put("clientType", "PC");
			log.put("loginDate", System.currentTimeMillis());
			log.put("activeDate", System.currentTimeMillis());
			log.put("state", true);
			synchronized (d) {
				return d.list("loginLogs").add(log);
			}
		};
		t.put("GET " + base + "/userLoginLog/in", login);
		t.put("GET " + base + "/userLoginLog/in2", login);
		SecurityServer.Route logout = r -> {
			boolean found = false;
			for (Map<String, Object> log : loginLogs(d, r, true)) {
				log.put("state", false);
				log.put("logoutDate", System.currentTimeMillis());
				found = true;
			}
			return found;
		};
		t.put("GET " + base + "/userLoginLog/out", logout);
		t.put("GET " + base + "/userLoginLog/out2", logout);
		t.put("GET " + base + "/userLoginLog/getUserLoginLogList", r -> loginLogs(d, r, false));
		t.put("GET " + base + "/userLoginLog/getUserLoginLogSize", r -> loginLogs(d, r, false).size());
		t.put("GET " + base + "/userLoginLog/getUserLoginLogSize2", r -> loginLogs(d, r, false).size());
		t.put("GET " + base + "/onlineUserInfo/getOnlineUserList", r -> loginLogs(d, r, true));
		t.put("GET " + base + "/onlineUserInfo/getOnlineUserList1", r -> {
			List<Map<String, Object>> rows = loginLogs(d, r, true);
			int start = Math.min(Integer.parseInt(r.p("start")), rows.size());
			return rows.subList(start, Math.min(start + Integer.parseInt(r.p("limit")), rows.size()));
		});
		t.put("GET " + base + "/onlineUserInfo/getOnlineUserSize", r -> loginLogs(d, r, true).size());
		t.put("GET " + base + "/onlineUserInfo/findOnlineClient", r -> {
			Map<Object, Map<String, Object>> clients = new LinkedHashMap<Object, Map<String, Object>>();
			for (Map<String, Object> log : loginLogs(d, r, true)) {
				clients.putIfAbsent(log.get("clientType"), row("client_type", log.get("clientType")));
				clients.get(log.get("clientType")).merge("count", 1, (a, b) -> (Integer) a + 1);
			}
			return new ArrayList<Object>(clients.values());
		});
		t.put("GET " + base + "/onlineUserInfo/getCurrentUserOrgInfo", r -> {
			Map<String, Object> u = d.user(r.p("loginID"));
			List<Object> names = new ArrayList<Object>();
			for (Map<String, Object> o : u == null ? new ArrayList<Map<String, Object>>() : d.orgs(u)) {
				names.add(o.get("orgName"));
			}
			return names;
		});

		// the rest
		Map<String, String> cache = Collections.synchronizedMap(new HashMap<String, String>());
		t.put("GET " + base + "/cache/save", r -> {
			cache.put(r.p("key"), r.p("value"));
			return true;
		});
		t.put("GET " + base + "/cache/get", r -> cache.get(r.p("key")));
		t.put("GET " + base + "/securityPolicy/importantUrls", r -> d.where("securityPolicies", "tenantId", r.p("tenant_id")));
	}

	/** the JSON entity of the body, in the tenant tenant_id (if given) */
	@SuppressWarnings("unchecked")
	static Map<String, Object> entity(Data d, SecurityServer.Req r) throws Exception {
		Map<String, Object> m = d.mapper.readValue(r.body, Map.class);
		m.put("tenantId", r.p("tenant_id"));
		return m;
	}

	/** the ids of a JSON list of entities */
	static List<Object> ids(Object entities) {
		List<Object> ids = new ArrayList<Object>();
		for (Object e : entities == null ? ids : (Collection<?>) entities) {
			ids.add(((Map<?, ?>) e).get("id"));
		}
		return ids;
	}

	/** rows of the table equal, field by field, to the JSON condition cond, in tenant_id when given */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> find(Data d, String table, SecurityServer.Req r) throws Exception {
		String cond = r.p("cond"), tenantId = r.p("tenant_id");
		Map<String, Object> c = cond == null || cond.isEmpty() ? new HashMap<String, Object>() : d.mapper.readValue(cond, Map.class);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : d.list(table)) {
			Object tenants = row.containsKey("tenants") ? row.get("tenants") : Collections.singleton(row.get("tenantId"));
			boolean ok = tenantId == null || tenantId.isEmpty() || ((Collection<?>) tenants).contains(tenantId);
			for (Map.Entry<String, Object> e : c.entrySet()) {
				ok &= String.valueOf(e.getValue()).equals(String.valueOf(row.get(e.getKey())));
			}
			if (ok) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** the orgs below the org (by path): all of them, or its children only */
	static List<Map<String, Object>> below(Data d, String orgId, boolean all) {
		Map<String, Object> org = d.one("orgs", "id", orgId);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : org == null ? rows : d.list("orgs")) {
			String path = String.valueOf(o.get("path")), top = org.get("path") + "/";
			if (path.startsWith(top) && (all || !path.substring(top.length()).contains("/"))) {
				rows.add(o);
			}
		}
		return rows;
	}

	/** the users (as Userinfo) of one of the orgs */
	static List<Map<String, Object>> usersOf(Data d, List<String> orgIds) {
		List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : d.list("users")) {
			if (!Collections.disjoint(Data.texts((Collection<?>) u.get("orgs")), orgIds)) {
				users.add(d.userinfo(u));
			}
		}
		return users;
	}

	/** resources granted to the user of the id, as USER, through its ROLEs and its ORGs */
	static List<Map<String, Object>> granted(Data d, String userId, String systemCode, String tenantId) throws Exception {
		Map<String, Object> u = d.one("users", "id", userId);
		if (u == null) {
			return new ArrayList<Map<String, Object>>();
		}
		Map<String, Object> masters = row("USER", Collections.singletonList(u.get("id")));
		masters.put("ROLE", u.get("roles"));
		masters.put("ORG", u.get("orgs"));
		return d.granted(systemCode, d.mapper.writeValueAsString(masters), tenantId);
	}

	/** the rows whose field, as text, equals the value (blank value: all) */
	static List<Map<String, Object>> filter(List<Map<String, Object>> rows, String field, String value) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			if (value == null || value.isEmpty() || value.equals(String.valueOf(row.get(field)))) {
				r.add(row);
			}
		}
		return r;
	}

	/** resources as Resources JSON */
	static List<Map<String, Object>> resources(List<Map<String, Object>> rows) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> res : rows) {
			Map<String, Object> m = new LinkedHashMap<String, Object>(res);
			m.put("resouceCode", res.get("resourceCode"));
			m.put("resouceUrl", res.get("resouce_url"));
			m.put("systemNo", res.get("systemCode"));
			m.put("uiClass", res.get("ui_class"));
			r.add(m);
		}
		return r;
	}

	static String appUrl(Data d, String appName, String field) {
		Map<String, Object> app = d.one("resources", "appName", appName);
		return app == null ? null : (String) app.get(field);
	}

	/** login logs of userId|loginId, sessionId, tenant_id, client_type (where given), online only if asked */
	static List<Map<String, Object>> loginLogs(Data d, SecurityServer.Req r, boolean online) {
		String[][] keys = { { "userId", "loginId" }, { "loginId", "loginId" }, { "sessionId", "sessionId" }, { "tenant_id", "tenantId" },
				{ "client_type", "clientType" } };
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> log : d.list("loginLogs")) {
			boolean ok = !online || Boolean.TRUE.equals(log.get("state"));
			for (String[] k : keys) {
				ok &= r.p(k[0]) == null || r.p(k[0]).isEmpty() || r.p(k[0]).equals(log.get(k[1]));
			}
			if (ok) {
				rows.add(log);
			}
		}
		return rows;
	}

	static Map<String, Object> row(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	static Map<String, Object> result(boolean success, String message) {
		Map<String, Object> m = row("success", success);
		m.put("message", message);
		return m;
	}

	/** the user of loginId, if in tenant_id (when given) */
	static Map<String, Object> account(Data d, SecurityServer.Req r) {
		Map<String, Object> u = d.user(r.p("loginId"));
		String tenantId = r.p("tenant_id");
		boolean inTenant = tenantId == null || tenantId.isEmpty() || u != null && ((Collection<?>) u.get("tenants")).contains(tenantId);
		return inTenant ? u : null;
	}

	static long daysSince(Object time) {
		return (System.currentTimeMillis() - ((Number) time).longValue()) / Data.DAY;
	}

	/** data rules of the granted URL resources whose url matches */
	static List<Map<String, Object>> rules(Data d, List<Map<String, Object>> granted, String url) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> res : granted) {
			if (res.get("resouce_url") != null && url != null && Pattern.matches((String) res.get("resouce_url"), url)) {
				rows.addAll(d.where("dataRules", "resourceId", res.get("id")));
			}
		}
		return rows;
	}

	static List<Map<String, Object>> logRules(Data d, SecurityServer.Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> rule : d.where("logRules", "appCode", r.p("appCode"))) {
			if (rule.get("tenantId").equals(r.p("tenant_id"))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>(rule);
				m.remove("tenantId");
				m.remove("appCode");
				rows.add(m);
			}
		}
		return rows;
	}

	static void save(Data d, String loginId, String module, String url, String ruleName, String tenantId) {
		Map<String, Object> log = row("loginId", loginId);
		log.put("module", module);
		log.put("url", url);
		log.put("ruleName", ruleName);
		log.put("tenantId", tenantId);
		log.put("time", System.currentTimeMillis());
		synchronized (d) {
			d.list("logs").add(log);
		}
	}
}
