/*
 * JUnit tests that run DataCenter against an in-memory H2 database in Oracle mode, rebuilt before
 * each test. "drop all objects" clears whatever the previous test left, then four small tables are
 * created and filled. The tests check that SysParam reads and saves values, that
 * LoginUserConsistent's work and a plain update are committed or undone only through the
 * transaction calls, and that SQL errors come back as results rather than exceptions, including on
 * a DataCenter that never connected.
 */
package com.lordavex.javax;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lordavex.security.system.loginuser.LoginUserConsistent;
import com.lordavex.security.util.SysParam;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DataCenterTest
{
	private DataCenter dc;

	@Before
	public void setUp() throws Exception
	{
		JdbcDataSource ds = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so data
		// carries over from test to test and setUp must drop it first; MODE=Oracle accepts
		// varchar2.
		ds.setURL( "jdbc:h2:mem:datacenter;MODE=Oracle;DB_CLOSE_DELAY=-1" );
		dc = new DataCenter( ds );
		dc.connect();
		dc.update( "drop all objects" );
		dc.update( "create table sys_const_table (const_type varchar2(20), const_name varchar2(40), const_value varchar2(40))" );
		dc.update( "insert into sys_const_table values ('var.dss', 'system.dbuser.dim', 'dim2')" );
		dc.update( "create table sc_login_user (login_id varchar2(30))" );
		dc.update( "insert into sc_login_user values ('u1')" );
		dc.update( "create table sc_vcl (member_id varchar2(30), member_type varchar2(1))" );
		dc.update( "insert into sc_vcl values ('u1', 'U')" );
		// 'gone' is in sc_vcl and sc_role_member but not in sc_login_user; the transaction test
		// expects both of its rows to be removed by LoginUserConsistent.exec.
		dc.update( "insert into sc_vcl values ('gone', 'U')" );
		dc.update( "create table sc_role_member (role_id varchar2(30), login_id varchar2(30))" );
		dc.update( "insert into sc_role_member values ('r1', 'gone')" );
	}

	@After
	public void tearDown()
	{
		dc.disconnect();
	}

	@Test
	public void sysParamReadsAndSaves()
	{
		assertEquals( "dim2", SysParam.getParam( dc, "var.dss", "system.dbuser.dim" ) );
		assertEquals( "", SysParam.getParam( dc, "var.dss", "missing" ) );
		assertTrue( SysParam.saveParam( dc, "var.dss", "system.dbuser.dim", "it's" ) );
		assertEquals( "it's", SysParam.getParam( dc, "var.dss", "system.dbuser.dim" ) );
	}

	@Test
	public void updateCommitsOnlyThroughCommit() throws Exception
	{
		assertTrue( LoginUserConsistent.exec( dc ) );
		// The counts still hold after this rollback, so exec's deletions were committed;
		// auto-commit stays off afterwards, which the next step relies on.
		dc.rollback();
		assertEquals( "1", count( "sc_vcl" ) );
		assertEquals( "0", count( "sc_role_member" ) );

		// Auto-commit is still off: an update alone is undone by rollback.
		assertArrayEquals( new String[] { "true", "" }, dc.update( "delete from sc_login_user", false ) );
		assertEquals( "0", count( "sc_login_user" ) );
		dc.rollback();
		assertEquals( "1", count( "sc_login_user" ) );
	}

	@Test
	public void errorsAreReportedNotThrown() throws Exception
	{
		assertEquals( "true", dc.update( "delete from sc_vcl where 1 = 0" )[0] );
		String[] failed = dc.update( "delete from no_such_table" );
		assertEquals( "false", failed[0] );
		assertTrue( failed[1].contains( "NO_SUCH_TABLE" ) );
		// retrieve reports a failed query as null rather than by throwing.
		assertNull( dc.retrieve( "select * from no_such_table" ) );
		assertEquals( "true", dc.updateByParams( "insert into sc_vcl values (?, ?)", new String[] { "String", "string" },
				new Object[] { "x'y", null } )[0] );
		// The second value was null, so it was bound with setNull and reads back as null; the
		// doubled quote in the query matches the stored x'y.
		assertNull( dc.retrieve( "select member_type from sc_vcl where member_id = 'x''y'" ).getItemString( 1, 1 ) );

		// Never connected: commit, rollback and disconnect must all return quietly while conn is
		// null.
		DataCenter notConnected = new DataCenter();
		notConnected.commit();
		notConnected.rollback();
		notConnected.disconnect();
		dc.disconnect();
		// A repeated disconnect() is allowed; tearDown then disconnects a third time.
		dc.disconnect();
	}

	private String count( String table ) throws Exception
	{
		// count(*) comes back as a number, which toText prints without decimals, e.g. "1".
		return dc.retrieve( "select count(*) from " + table ).getItemString( 1, 1 );
	}
}
