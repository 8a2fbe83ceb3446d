// Stand-in (stubs/security-server) for the security server and the CAS server of the 002 library.
package com.lordavex.stubs.security;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Stand-in for the security server's store: the collections of security-server-data.json, kept
 * in memory; saves go into these lists.
 */
public class Data {

	static final long DAY = 24L * 3600 * 1000;

	final ObjectMapper mapper = new ObjectMapper();

	final Map<String, List<Map<String, Object>>> tables;

	@SuppressWarnings("unchecked")
	Data() throws Exception {
		mapper.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
		InputStream in = Data.class.getResourceAsStream("/security-server-data.json");
		tables = mapper.readValue(in, Map.class);
		in.close();
		long now = System.currentTimeMillis();
		for (Map<String, Object> u : list("users")) {
			u.put("pwdChanged", now - ((Number) u.get("pwdChangedDaysAgo")).longValue() * DAY);
			u.put("lastLogin", now - ((Number) u.get("lastLoginDaysAgo")).longValue() * DAY);
		}
	}

	List<Map<String, Object>> list(String table) {
		return tables.get(table);
	}

	/** rows of the table whose field, as text, equals the value */
	List<Map<String, Object>> where(String table, String field, Object value) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : list(table)) {
			if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
				rows.add(row);
			}
		}
		return rows;
	}

	Map<String, Object> one(String table, String field, Object value) {
		List<Map<String, Object>> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** a save: merged into the row of the same id (null fields left alone), else added with the next id if it has none */
	synchronized boolean save(String table, Map<String, Object> row) {
		Map<String, Object> old = one(table, "id", row.get("id"));
		if (old != null) {
			for (Map.Entry<String, Object> e : row.entrySet()) {
				if (e.getValue() != null) {
					old.put(e.getKey(), e.getValue());
				}
			}
			return true;
		}
		if (row.get("id") == null) {
			long next = 1;
			for (Map<String, Object> r : list(table)) {
				next = r.get("id") instanceof Number ? Math.max(next, ((Number) r.get("id")).longValue() + 1) : next;
			}
			row.put("id", next);
		}
		return list(table).add(row);
	}

	Map<String, Object> tenant(String id) {
		return one("tenants", "tenantId", id);
	}

	Map<String, Object> user(String loginId) {
		return one("users", "loginId", loginId);
	}

	/** the user as Userinfo JSON: no password, orgs and roles as objects */
	Map<String, Object> userinfo(Map<String, Object> u) {
		if (u == null) {
			return null;
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "id", "loginId", "userName", "isAdmin" }) {
			r.put(k, u.get(k));
		}
		r.put("orgs", orgs(u));
		r.put("roles", roles(u));
		return r;
	}

	List<Map<String, Object>> orgs(Map<String, Object> u) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Object id : (Collection<?>) u.get("orgs")) {
			r.add(one("orgs", "id", id));
		}
		return r;
	}

	List<Map<String, Object>> roles(Map<String, Object> u) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Object id : (Collection<?>) u.get("roles")) {
			Map<String, Object> role = new LinkedHashMap<String, Object>(one("roles", "id", id));
			role.remove("tenantId");
			r.add(role);
		}
		return r;
	}

	List<Map<String, Object>> tenants(Map<String, Object> u) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		for (Object id : (Collection<?>) u.get("tenants")) {
			r.add(tenant(String.valueOf(id)));
		}
		return r;
	}

	/**
	 * Resources of the system granted, in the tenant (blank: any; a grant without tenant: every tenant), to one of the masters of the
	 * JSON {"USER":[ids],"ROLE":[ids],"ORG":[ids]}.
	 */
	@SuppressWarnings("unchecked")
	List<Map<String, Object>> granted(String systemCode, String masterIds, String tenantId) throws Exception {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		if (masterIds == null || masterIds.trim().isEmpty()) {
			return r;
		}
		Map<String, Collection<Object>> masters = mapper.readValue(masterIds, Map.class);
		for (Map<String, Object> g : list("grants")) {
			Collection<Object> values = masters.get(g.get("masterType"));
			boolean inTenant = tenantId == null || tenantId.isEmpty() || g.get("tenantId") == null || tenantId.equals(g.get("tenantId"));
			if (values != null && inTenant && texts(values).contains(String.valueOf(g.get("masterValue")))) {
				Map<String, Object> res = one("resources", "id", g.get("resourceId"));
				if (res != null && (systemCode == null || systemCode.equals(res.get("systemCode"))) && !r.contains(res)) {
					r.add(res);
				}
			}
		}
		return r;
	}

	static List<String> texts(Collection<?> values) {
		List<String> r = new ArrayList<String>();
		for (Object v : values) {
			r.add(String.valueOf(v));
		}
		return r;
	}
}
