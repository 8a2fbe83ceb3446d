/*
 * Keeps request details per thread: setRequestinfo stores key, ip, requestUrl and param in a fresh
 * map bound to the calling thread, and cleanRequestinfo unbinds it. getKey makes a random UUID
 * string.
 */
package com.lordavex.security.util;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LogPrinter {

	
	/**
	 * 日志输出流
	 */
	
	static PrintWriter writer = new PrintWriter(System.out);
	
	static SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	
    public static void debug(String message) { 
    }
    
    public  static void debug(String key, String remark, String ip, String requestUrl,String param) {
    }
    
    private  static ThreadLocal<Map<String, String>> currentRequestInfo = new ThreadLocal<Map<String,String>>();
    public static void setRequestinfo(String key, String ip, String requestUrl,String param){
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("key", key);
    	map.put("ip", ip);
    	map.put("requestUrl", requestUrl);
    	map.put("param", param);
    	// The map stays bound to a pooled thread until cleanRequestinfo runs, so later work on the
    	// same thread sees it.
    	currentRequestInfo.set(map);
    }
    
    public static void cleanRequestinfo(){
    	currentRequestInfo.set(null);
    }
    
    static Map<String, String> map;
    
    public static String getKey(){
    	return UUID.randomUUID().toString();
    }

}
