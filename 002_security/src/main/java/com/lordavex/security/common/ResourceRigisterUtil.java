/*
 * Groups the string codes used when registering resources: the resource type codes, the
 * data-resource filter types, the wildcard value, and the key and match-way names read from
 * data-resource table entries. All are plain strings compared by value. Changing one breaks
 * matching against data already stored or configured with the old text.
 */
package com.lordavex.security.common;

public class ResourceRigisterUtil {
	/**
	 * 定义资源类型
	 */
	public final static String RESOURCE_TYPE_URL = "1";//请求
	public final static String RESOURCE_TYPE_DATA = "2";//数据
	public final static String RESOURCE_TYPE_UI = "3";//界面
	public final static String RESOURCE_TYPE_APP = "4";//应用
	public final static String RESOURCE_TYPE_GROUP = "5";//资源组
	public final static String RESOURCE_TYPE_OTHER = "6";//其他
	/**
	 * <pre>
	 * 定义数据资源定义过滤类型
	 * simple,指符合条件的资源过滤
	 * list,指定数据资源
	 * </pre>
	 */
	public static final String DATA_RESOURCE_FILTER_TYPE_LIST = "listType";
	public final static String DATA_RESOURCE_FILTER_TYPE_SIMPLE = "simpleType";
	/**
	 * 定义点宽/带宽标识表中范围选择.全部value
	 */
	public static final String ALL_DATA_RESOURCE_VALUE = "*";
	/**
	 * 定义数据资源点/带宽标识表
	 */
	public final static String TABLES_TABLE_NAME = "tableName";
	public final static String TABLES_FIELD_ID = "fieldId";
	
	/**
	 * 定义数据资源相关xml文档中点/带宽标识条目中字段名称
	 */
	public final static String TABLES_DATA_RESOURCE_FILTER_TYPE = "data_resource_filter_type";
	public final static String TABLES_FIELD_CODE = "fieldCode";
	public final static String TABLES_VALUE = "value";
	public final static String TABLES_SQL_VALUE = "sql_value";
	public final static String TABLES_MATCH_WAY = "matchWay";
	/**
	 * The four match-way values are the text expected under the matchWay key. Any other string
	 * equals none of them.
	 */
	public final static String MATCH_WAY_LIKER = "likeR";
	public final static String MATCH_WAY_LIKEL = "likeL";
	public final static String MATCH_WAY_LIKE = "like";
	public final static String MATCH_WAY_EQ = "equal";
	
}
