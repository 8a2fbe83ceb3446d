/*
 * Supplies tenant filters for multi-tenant SQL from two per-thread values: the current Tenantinfo
 * and a collection of share-table rows holding table_name, tenant_id, table_id and include/exclude
 * id lists. getTenantIds lists the tenants whose rows a query on a table may see. getIncludeValues
 * and getExcludeValues both go through getTenantSetIds, which groups other tenants' id lists by
 * tenant. A share row applies to a table when its table_name, upper-cased and used as a regex,
 * matches the whole upper-cased table name, so matching ignores case. With no current tenant id,
 * the list and map methods return null.
 */
package com.lordavex.security.service.impl;

import com.lordavex.security.common.ThreadLocalContants;
import com.lordavex.security.entity.Tenantinfo;
import com.lordavex.security.service.ITenantTransformService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class TenantTransformService implements ITenantTransformService {

	@Override
	public String getTenantId() {
		Tenantinfo tenant = ThreadLocalContants.tennatLocal.get();
		if (tenant != null) {
			return tenant.getTenantId();
		}
		return null;
	}

	@Override
	public boolean isSuperAdmin() {
		Tenantinfo tenant = ThreadLocalContants.tennatLocal.get();
		if (tenant != null) {
			if (tenant.getIsSystem() != null) {
				// True only when a tenant is bound, its isSystem flag is non-null (any value), and
				// its id is "*".
				return tenant.getTenantId().equals("*");
			} 
		}
		return false;
	}

	@Override
	public List<String> getTenantIds(String tableName) {
		String currentTenantId = getTenantId();
		if (currentTenantId != null && !"".equals(currentTenantId)) {
			List<String> tenantIds = new ArrayList<>();
			tenantIds.add(currentTenantId);
			Collection<Map<String, Object>> tables = ThreadLocalContants.tennatShareTablesLocal.get();
			if (tables != null) {
				// Example: current tenant "T1" and a row {table_name:"ORDER_.*", tenant_id:"T2"}
				// give ["T1","T2"] for table "order_item"; a tenant listed twice is added once.
				for (Map<String, Object> tableData : tables) {
					String tName = String.valueOf(tableData.get("table_name"));
					if (tName != null && !"".equalsIgnoreCase(tName.trim()) && Pattern.matches(tName.toUpperCase(), tableName.toUpperCase())) {
						String tId = String.valueOf(tableData.get("tenant_id"));
						if (!tenantIds.contains(tId)) {
							tenantIds.add(tId);
						}
					} 
				}
			}
			
			//超管  没有租户id
			if (tenantIds.contains("*")) {
				return null;
			}
			return tenantIds;
		} 
		return null;
	}

	@Override
	public Map<String, Object> getIncludeValues(String tableName) {
		return getTenantSetIds(tableName, "include");
	}

	@Override
	public Map<String, Object> getExcludeValues(String tableName) {
		return getTenantSetIds(tableName, "exclude");
	}

	@Deprecated
	private Map<String, Object> getSetIds(String tableName, String key) {
		String currentTenantId = getTenantId();
		if (currentTenantId != null && !""
				.equals(currentTenantId)) {
			String tableId = null;
			List<String> ids = null;
			Collection<Map<String, Object>> tables = ThreadLocalContants.tennatShareTablesLocal.get();
			if (tables != null) {
				ids = new ArrayList<>();
				String tenantKey = "tenant_id";
				for (Map<String, Object> tableData : tables) {
					String tenantId = String
							.valueOf(tableData.get(tenantKey));
					if (currentTenantId.equalsIgnoreCase(tenantId)) {// 跳过当前租户自身的数据
						continue;
					}
					String tName = String.valueOf(tableData.get("table_name"));
					if (tName != null && !"".equalsIgnoreCase(tName.trim()) && Pattern.matches(tName.toUpperCase(), tableName.toUpperCase())) {
						// Keeps one flat id list across all other tenants, and table_id from the
						// last matching row that had ids; it returns null unless both exist.
						String idStr = String.valueOf(tableData.get(key)); 
						if (!StringUtils.isBlank(idStr)) {
							for (String id : idStr.split(",")) {
								if (StringUtils.isNotBlank(id) && !ids.contains(id.trim()) && !"null".equalsIgnoreCase(id.trim())) {
									ids.add(id.trim());
								}
							}
							tableId = (String) tableData.get("table_id");
						} 
					}
				}
			}
			if (tableId != null && ids.size() > 0) {
				Map<String, Object> result = new HashMap<>();
				result.put("table_id", tableId);
				result.put("ids", ids);
				return result;
			} else {
				return null;
			}
		} 
		return null;
	}
	
	private Map<String, Object> getTenantSetIds(String tableName, String key) {
		String currentTenantId = getTenantId();
		if (currentTenantId != null && !""
				.equals(currentTenantId)) {
			String tableId = null;
			// Maps each other tenant's id to its ids for the table, e.g. a "T2" row with include
			// "a, b,a" gives T2 -> [a, b] after trimming, dropping blanks and "null", and skipping
			// duplicates.
			Map<String, List<String>> tenantMapIds = new HashMap<>();
			Collection<Map<String, Object>> tables = ThreadLocalContants.tennatShareTablesLocal.get();
			if (tables != null) {
				for (Map<String, Object> tableData : tables) {
					String tenantId = String
							.valueOf(tableData.get("tenant_id"));
					if (currentTenantId.equalsIgnoreCase(tenantId)) {// 跳过当前租户自身的数据
						continue;
					}
					String tName = String.valueOf(tableData.get("table_name"));
					if (tName != null && !"".equalsIgnoreCase(tName.trim()) && Pattern.matches(tName.toUpperCase(), tableName.toUpperCase())) {
						// table_id is overwritten by every matching row, so the result carries the
						// last one, even when that row's table_id is null or empty.
						tableId = (String) tableData.get("table_id");
						String idStr = String.valueOf(tableData.get(key)); 
						// String.valueOf turns a missing column into "null", which is why that
						// string counts as blank here.
						if (!StringUtils.isBlank(idStr) && !"null".equalsIgnoreCase(idStr)) {
							// A row with ids but an empty table_id adds nothing, not even a null
							// entry.
							if (tableId != null && !"".equals(tableId)) {
								for (String id : idStr.split(",")) {
									if (StringUtils.isNotBlank(id) && !"null".equalsIgnoreCase(id.trim())) {
										if (tenantMapIds.get(tenantId) != null) {
											if (!tenantMapIds.get(tenantId).contains(id.trim())) {
												tenantMapIds.get(tenantId).add(id.trim());
											}
										} else {
											List<String> ids = new ArrayList<>();
											ids.add(id.trim());
											tenantMapIds.put(tenantId, ids);
										}
									}
								}
							}
						} else {
							// A blank or "null" column maps the tenant to a null list rather than
							// leaving it out; ids of another row of the tenant take its place.
							if (!tenantMapIds.containsKey(tenantId)) {
								tenantMapIds.put(tenantId, null);
							}
						} 
					}
				}
			}
			// Returns null when no other tenant's row matched the table.
			if (tenantMapIds.size() > 0) {
				Map<String, Object> result = new HashMap<>();
				result.put("table_id", tableId);
				result.put("ids", tenantMapIds);
				return result;
			} else {
				return null;
			}
		} 
		return null;
	}

}
