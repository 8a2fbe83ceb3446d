package com.lordavex.jdbc.common;

/**
 * 租户数据隔离级别: DATABASE 单库多租户(不改写), TABLE 分表, FIELD 同表按TENANT_ID字段过滤
 */
public enum TenantDataLevel {
	DATABASE, TABLE, FIELD
}
