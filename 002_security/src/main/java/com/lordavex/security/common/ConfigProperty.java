/*
 * Holds fixed string IDs for the super administrator and for the root nodes of the organization
 * and role trees.
 */
package com.lordavex.security.common;

public class ConfigProperty {

	/**
	 * 超级用户配置
	 * */
	public static final String SUPER_ADMIN = "1";// 超级管理员的ID
	/**
	 * 	菜单模块常量配置
	 * */
	public static final String ORG_ROOT_ID="1";//组织机构根节点id
	public static final String ROLE_ROOT_ID="1";//角色根节点id
	
	
}
