package com.lordavex.security.util;

/**
 * 字符串工具, 即 commons-lang 的 StringUtils
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {
}
