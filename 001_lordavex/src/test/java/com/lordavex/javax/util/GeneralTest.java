package com.lordavex.javax.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordavex.security.util.SysParam;

import org.junit.Test;

public class GeneralTest
{
	@Test
	public void splitAndUnion()
	{
		assertEquals( 0, General.split( "", "," ).length );
		assertArrayEquals( new String[] { "[10", "201]" }, General.split( "[10,201]", "," ) );
		assertArrayEquals( new String[] { "a", "b" }, General.split( "a.b", "." ) );
		assertEquals( "", General.union( null, "," ) );
		assertEquals( "a,b", General.union( new String[] { "a", "b" }, "," ) );
	}

	@Test
	public void conversions() throws Exception
	{
		assertEquals( 0, General.convertStringToInt( "" ) );
		assertEquals( 30, General.convertStringToInt( "30" ) );
		assertEquals( "a''b.''", General.replaceString( "a'b.'", "'", "''" ) );
		assertEquals( "2024年03月", General.convertDateToString( General.convertStringToDate( "202403", "yyyyMM" ), "yyyy年MM月" ) );
	}

	@Test
	public void encryptIsOneWayHexAndSystemParameterIgnoresClass() throws Exception
	{
		String hash = General.getEncryptString( "pa'ss" );
		assertEquals( hash, General.getEncryptString( "pa'ss" ) );
		assertTrue( hash.matches( "[0-9a-f]{32}" ) );
		assertTrue( !hash.equals( General.getEncryptString( "pass" ) ) );
		assertEquals( "lordavex.userInfo", General.getSystemParameter( String.class, "SESSION_KEY_USERINFO" ) );
		assertEquals( "lordavex.userInfo", General.getSystemParameter( SysParam.class, "SESSION_KEY_USERINFO" ) );
	}
}
