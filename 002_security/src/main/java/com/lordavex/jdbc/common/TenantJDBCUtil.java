package com.lordavex.jdbc.common;

public class TenantJDBCUtil {

	/**
	 * 分表模式下租户的表名: 表名_租户ID, eg: orders ==> orders_t1
	 */
	public static String getTenantTable(String tenantId, String tableName) {
		return tableName + "_" + tenantId;
	}
}
