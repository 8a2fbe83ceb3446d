/*
 * Collects the fixed names under which login user, tenant, data-organization and language values
 * are stored in sessions, cookies and request headers, plus the security-question and IP/MAC
 * method codes. Code stores and looks up values by these strings. Changing a value strands
 * anything already saved under the old name.
 */
package com.lordavex.security.common;

public class SecurityConstants {
	
	/**
	 * 登录session
	 */
	public static final String SESSION_CURRENT_LOGIN_USER="SESSION_CURRENT_LOGIN_USER";
	public static final String SESSION_CURRENT_LOGIN_USER_INFO="SESSION_CURRENT_LOGIN_USER_INFO";
	public static final String COOKIE_CURRENT_LOGIN_USER="COOKIE_CURRENT_LOGIN_USER_STATUS";
	
	
	public static final String SESSION_LOGIN_STATUS="COOKIE_CURRENT_LOGIN_USER_STATUS";
	/**
	 * 租户session
	 */
	public static final String SESSION_CURRENT_TENANET="SESSION_CURRENT_TENANET";
	
	/**
	 * 数据范围内的组织机构id
	 */
	public static final String COOKIE_CURRENT_DATA_ORG="COOKIE_CURRENT_DATA_ORG";
	/**
	 * 请求header中的租户ID
	 */
	public static final String TENANT_FILTER_CURRENT_TENANTID="TENANT_FILTER_CURRENT_TENANTID";
	
	/**
	 * 密保手段
	 */
	public static final String SECURITY_TYPE_QUERTION="QUESTION";
	public static final String SECURITY_TYPE_IP="IPMAC";
	
	/**
	 * The language cookie name is lowercase, unlike the other names, so lookups must use exactly
	 * this spelling.
	 */
	public static final String COOKIE_CURRENT_TENANT = "COOKIE_CURRENT_TENANT";
	public static final String COOKIE_LANGUAGE = "language";
}
