/*
 * Decides whether a url skips filtering: the comma-separated rule is a list of regexes, and any
 * one matching the whole url returns true.
 */
package com.lordavex.security.util;

import java.util.regex.Pattern;

public class FilterUtil {
	
	
	
    public static boolean isKip(String rule,String url){
    	String[] skipUrls = null ;
    	if(null != rule && rule.trim().length() > 0){
    		skipUrls = rule.split(",");
    	}
    	//跳过的链接
		if(null != skipUrls){
			for(String s : skipUrls){
				if(Pattern.matches(s, url)){
					return true;
				}
			}
		}
		return false;
    }


	
	public static void main(String[] args) {
		System.err.println(Pattern.matches("aa", "www.com/aa/dd.jpg"));	
	}


}
