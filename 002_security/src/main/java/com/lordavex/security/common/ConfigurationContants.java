/*
 * Exposes the settings of one properties file as public static final constants, loaded through
 * ConfigUtil. All loading happens in the static initializer. It runs once, when the class is first
 * used, so the values are fixed for the life of the class loader. If ConfigUtil throws during that
 * block, class initialization fails with ExceptionInInitializerError, and every later access to
 * the class gets NoClassDefFoundError.
 */
package com.lordavex.security.common;

import com.lordavex.security.util.ConfigUtil;

public class ConfigurationContants {

	/**
	 * 读取db_propertyFile文件
	 */
	private static final String db_propertyFile = "bonc-security-base.properties";
	
	public static final String APP_CODE;
	
	public static final String API_TYPE;
	
	public static final String SECURITY_SERVICEURL;
	
	public static final Boolean LOGIN_COOKIE;
	
	public static final Boolean ACCOUNT_CHECK;//是否对账号状态做校验：是：true,否：false
	
	/**
	 * The three time settings (limit, space, remind) are kept as strings. Their unit and format
	 * are left to the code that parses them.
	 */
	public static final String LIMIT_TIME;//账户锁定开始时间
	
	public static final Boolean ACCOUNT_LOCK_CHECK;//是否校验账户锁定功能
	
	public static final Boolean ACCOUNT_PWD_CHECK;//是否校验密码有效期
	
	public static final String SPACE_TIME;
	
	public static final String REMIND_TIME;
	
	public static final  Boolean RECORD_LOG_FILE; 
	public static final  String LOG_FILE; 
	
	/**
	 * Held as raw text, not as a Boolean like the flags, so any parsing is left to the code that
	 * reads it; the same holds for IS_CAS.
	 */
	public static final String IS_REST_SKIP;//是否跳过Rest接口token校验功能，否:false,是；true
	
	public static final String IS_CAS;//是否使用CAS做单点登录：是:true,否：false
	
	public static final String CROSS_ORIGIN;
	
	public static final String casUrl;//cas单点登录接口URL
	
	public static final Boolean CHOOSETENANT;//是否启用用户使用多租户功能
	
	public static final Boolean OPENINTERFACE;//是否启用接口功能
	public static final String INTERFACESECRT;//访问接口密钥
	
	
	static{
		
        // Each blank final field above must be assigned exactly once in this block. A new constant
        // added without an assignment here will not compile.
        ConfigUtil configUtil = new ConfigUtil(db_propertyFile);
		APP_CODE = configUtil.getStringValue("appCode");
		API_TYPE = configUtil.getStringValue("apiType"); 
		SECURITY_SERVICEURL = configUtil.getStringValue("securityServiceURL");
		
		LOGIN_COOKIE = configUtil.getBooleanValue("login.cookie");
		ACCOUNT_CHECK = configUtil.getBooleanValue("accountCheck");
		LIMIT_TIME = configUtil.getStringValue("limit.time");
		ACCOUNT_LOCK_CHECK = configUtil.getBooleanValue("accountLockCheck");
		ACCOUNT_PWD_CHECK = configUtil.getBooleanValue("accountPwdCheck");
		REMIND_TIME=configUtil.getStringValue("remind.time");
		SPACE_TIME = configUtil.getStringValue("space.time");
		
		RECORD_LOG_FILE = configUtil.getBooleanValue("recordLogInFile");
		LOG_FILE = configUtil.getStringValue("log.file");
		
		// Both this key and is.cas go through getStringValue, so their values stay as text.
		IS_REST_SKIP = configUtil.getStringValue("rest.skip");
		CROSS_ORIGIN = configUtil.getStringValue("crossorigin");
		
		casUrl = configUtil.getStringValue("casURL");
		IS_CAS = configUtil.getStringValue("is.cas");
		
		CHOOSETENANT = configUtil.getBooleanValue("chooseTenant");
		
		OPENINTERFACE = configUtil.getBooleanValue("openInterface");
		INTERFACESECRT = configUtil.getStringValue("interfaceSecrt");
		
	
	}
}
