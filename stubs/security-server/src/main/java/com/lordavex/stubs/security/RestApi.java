// Stand-in (stubs/security-server) for the security server and the CAS server of the 002 library.
package com.lordavex.stubs.security;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for the security server's REST interface: the table of the paths the security client
 * calls, each answer computed from the stand-in's data (look-ups, filters, saves in memory).
 */
class RestApi {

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
		t.put("GET " + base + "/tenant/{id}", r -> d.tenant(r.p("id")));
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
		t.put("GET " + base + "/user/{id}", r -> d.userinfo(d.one("users", "id", r.p("id"))));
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
		t.put("GET " + base + "/org/{id}", r -> d.one("orgs", "id", r.p("id")));
		t.put("GET " + base + "/role/list", r -> {
			Map<String, Object> u = d.one("users", "id", r.p("v"));
			return u == null ? new ArrayList<Object>() : d.roles(u);
		});
		t.put("GET " + base + "/roleByUserId/list", r -> {
			Map<String, Object> u = d.one("users", "id", r.p("userId"));
			return u == null ? new ArrayList<Object>() : d.roles(u);
		});
		t.put("GET " + base + "/roleByTenant/list", r -> d.where("roles", "tenantId", r.p("tenantId")));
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
