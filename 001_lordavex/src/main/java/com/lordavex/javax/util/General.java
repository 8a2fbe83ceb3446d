/*
 * Static helpers for null-safe conversion, date parsing and formatting, MD5 hashing, literal
 * replace, split and join, and cached access to system.properties, from which DataCenter reads its
 * jdbc.* settings.
 */
package com.lordavex.javax.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * 常用的静态方法
 */
public class General
{
	/** system.properties的内容，第一次使用时读入 */
	private static Properties systemParameters = null;

	public static String convertNullToEmpty( String value )
	{
		return value == null ? "" : value;
	}

	/**
	 * @return 整数，null或不是整数时为0
	 */
	public static int convertStringToInt( String value )
	{
		try
		{
			// Any failure, including a null value, yields 0, so a real 0 cannot be told apart from
			// bad input.
			return Integer.parseInt( value.trim() );
		}
		catch ( Exception e )
		{
			return 0;
		}
	}

	public static Date convertStringToDate( String value, String pattern ) throws ParseException
	{
		// A fresh SimpleDateFormat is made for each call, since that class keeps mutable parse
		// state and is not meant to be shared across threads.
		return new SimpleDateFormat( pattern ).parse( value );
	}

	public static String convertDateToString( Date date, String pattern )
	{
		return new SimpleDateFormat( pattern ).format( date );
	}

	public static Date getToday()
	{
		return new Date();
	}

	/**
	 * 单向加密：UTF-8字节的MD5，写成32位小写十六进制
	 */
	public static String getEncryptString( String value ) throws NoSuchAlgorithmException
	{
		StringBuffer hex = new StringBuffer();
		for ( byte b : MessageDigest.getInstance( "MD5" ).digest( value.getBytes( StandardCharsets.UTF_8 ) ) )
		{
			// b & 0xff turns the signed byte into 0 to 255, so -1 prints as ff rather than
			// ffffffff; each of the 16 digest bytes gives two digits, 32 in all.
			hex.append( String.format( "%02x", b & 0xff ) );
		}
		return hex.toString();
	}

	/**
	 * 读取classpath中system.properties的参数
	 * 
	 * @param c 不影响结果：总是通过General自己的类加载器读取
	 * @param key 参数名
	 * @return 参数值，没有时为null
	 */
	public static synchronized String getSystemParameter( Class c, String key )
	{
		// The method is synchronized, so the file is loaded once even when the first calls race;
		// later calls read the cached Properties.
		if ( systemParameters == null )
		{
			Properties p = new Properties();
			try ( InputStream in = General.class.getResourceAsStream( "/system.properties" ) )
			{
				p.load( in );
			}
			catch ( IOException e )
			{
				throw new IllegalStateException( "cannot read system.properties", e );
			}
			// Assigned only after a successful load, so a failed read is tried again on the next
			// call.
			systemParameters = p;
		}
		return systemParameters.getProperty( key );
	}

	/**
	 * 替换全部from（不是正则表达式）
	 */
	public static String replaceString( String src, String from, String to )
	{
		return src.replace( from, to );
	}

	/**
	 * 按sep（不是正则表达式）分割，""得到空数组
	 */
	public static String[] split( String value, String sep )
	{
		// Checked first because String.split on "" returns one empty element rather than none.
		if ( value.length() == 0 )
		{
			return new String[0];
		}
		// Pattern.quote makes sep literal, so "." or "|" split as plain text; split drops trailing
		// empty parts, so "a,b," gives {a, b}.
		return value.split( Pattern.quote( sep ) );
	}

	/**
	 * 用sep连接，null得到""
	 */
	public static String union( String[] values, String sep )
	{
		StringBuffer result = new StringBuffer();
		for ( int i = 0; values != null && i < values.length; i++ )
		{
			// The separator goes before every element except the first; a null element appends as
			// "null".
			result.append( i > 0 ? sep : "" ).append( values[i] );
		}
		return result.toString();
	}
}
