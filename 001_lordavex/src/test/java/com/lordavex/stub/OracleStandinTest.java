package com.lordavex.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.lordavex.javax.DataCenter;
import com.lordavex.javax.datastore.Datastore;
import com.lordavex.security.system.loginuser.ExtendedUserInfo;
import com.lordavex.security.util.VisitLogFunction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The application's Oracle SQL, as the models build it, run through DataCenter on the seeded
 * database of the Oracle stand-in: each rewritten form must give Oracle's answer.
 */
public class OracleStandinTest
{
	private DataCenter dc;

	@Before
	public void setUp() throws Exception
	{
		dc = new DataCenter();
		dc.connect();
	}

	@After
	public void tearDown()
	{
		dc.disconnect();
	}

	@Test
	public void schemaAndSeedLoad() throws Exception
	{
		assertEquals( "1", dc.retrieve( "select count(*) from sc_login_user where login_id = 'admin' and is_admin = 'Y'" ).getItemString( 1, 1 ) );
		assertEquals( 1, dc.retrieve( "select seq_visit_id.nextval visit_id from sys_const_table where rownum < 2" ).rowCount() );
	}

	// loginuser.UserListModel, townauth Y: users whose codes have no match are kept
	@Test
	public void outerJoinKeepsUnmatchedRows() throws Exception
	{
		dc.update( "delete from sc_login_user where login_id like 'oj%'" );
		dc.update( "insert into sc_login_user (login_id, login_name, area_id, city_id, town_id, status, is_admin) values ('oj1', 'oj1', '10', '9999', null, '1', 'N')" );
		dc.update( "insert into sc_login_user (login_id, login_name, area_id, city_id, town_id, status, is_admin) values ('oj2', 'oj2', '10', '1001', '100101', '1', 'N')" );
		String sql = "select a.LOGIN_ID,"
				+ " nvl(b.description,'全部地域') area_name, "
				+ " decode(b.description,null,'',nvl(c.description,'全部县市')) city_name, "
				+ " decode(b.description, null, '', decode(c.description,null,'',nvl(d.description,' 全部乡镇'))) town_name"
				+ " from SC_LOGIN_USER a,code_area b,code_city c ,"
				+ "DMCODE.dmcode_town d"
				+ " where a.area_id=b.area_id(+) and a.city_id=c.city_id(+)  and a.town_id = d.town_no(+)"
				+ " and a.login_id like 'oj%'" + " order by status desc,login_name ";
		Datastore ds = dc.retrieve( "select count(*) from (" + sql + ")" );
		assertEquals( "2", ds.getItemString( 1, 1 ) );
		ds = dc.retrieve( sql );
		assertEquals( "东区", ds.getItemString( 1, "area_name" ) );
		assertEquals( "全部县市", ds.getItemString( 1, "city_name" ) );
		assertNull( ds.getItemString( 1, "town_name" ) );
		assertEquals( "东一县", ds.getItemString( 2, "city_name" ) );
		assertEquals( "东一镇", ds.getItemString( 2, "town_name" ) );
	}

	// RoleAuthNewModModel's full menu tree: parent before child, siblings by IDX_NO, with LEVEL;
	// the (+) on constants keeps menus the role lacks
	@Test
	public void connectByGivesTreeOrderAndLevel() throws Exception
	{
		dc.update( "delete from sc_vcl where member_id = 'tree_role'" );
		dc.update( "insert into sc_vcl (menu_id, member_id, member_type) values ('01', 'tree_role', 'R')" );
		dc.update( "insert into sc_vcl (menu_id, member_id, member_type) values ('02', 'tree_role', 'U')" );
		StringBuffer sql = new StringBuffer();
		sql.append( "select         level,\n" );
		sql.append( "     t.MENU_ID,\n" );
		sql.append( "     t.MENU_TYPE,\n" );
		sql.append( "     t.MENU_NAME /*|| '------' || t.MENU_ID*/ MENU_NAME,\n" );
		sql.append( "     t.PARENT_MENU_ID ,\n" );
		sql.append( "     t.role_flag,\n" );
		sql.append( "    t.IDX_NO\n" );
		sql.append( "from (select a.*,c.MEMBER_ID role_flag\n" );
		sql.append( "      from SC_SYS_MENU a, SC_VCL c where \n" )
				.append( "      c.MENU_ID(+) = a.MENU_ID and c.MEMBER_TYPE(+) = 'R' and c.MEMBER_ID(+) = '" )
				.append( "tree_role" ).append( "'\n" );
		sql.append( "" ).append( "     ) t\n" );
		sql.append( "\t\tstart with PARENT_MENU_ID = '%root%'\n" );
		sql.append( "   connect by prior MENU_ID = PARENT_MENU_ID\n" );
		sql.append( "\t\tORDER SIBLINGS BY IDX_NO" );
		Datastore ds = dc.retrieve( sql.toString() );
		List<String> seeded = Arrays.asList( "99", "01", "01.01", "01.02", "02", "02.01" );
		List<String> rows = new ArrayList<String>();
		for ( int i = 1; i <= ds.rowCount(); i++ )
		{
			String id = ds.getItemString( i, "MENU_ID" );
			if ( seeded.contains( id ) )
			{
				rows.add( id + ":" + ds.getItemDouble( i, "level" ).intValue() + ":" + ds.getItemString( i, "role_flag" ) );
			}
		}
		assertEquals( Arrays.asList( "99:1:null", "01:1:tree_role", "01.02:2:null", "01.01:2:null", "02:1:null", "02.01:2:null" ), rows );
	}

	// VisitLogFunction: (sysdate - last_access)*24*60 in minutes; LoginModel: trunc(sysdate-pwd_modi_time) in days
	@Test
	public void sysdateMinusDateIsDays() throws Exception
	{
		dc.update( "delete from sc_visit_log where visit_id in (990001, 990002)" );
		dc.update( "insert into sc_visit_log (visit_id, login_id, last_access, test_time, status) values (990001, 'admin', sysdate - 0.5, sysdate, '1')" );
		dc.update( "insert into sc_visit_log (visit_id, login_id, last_access, test_time, status) values (990002, 'admin', sysdate - 0.007, sysdate, '1')" );
		assertTrue( VisitLogFunction.refreshUsersStatus( dc, 30, 60 ) );
		Datastore ds = dc.retrieve( "select status from sc_visit_log where visit_id in (990001, 990002) order by visit_id" );
		assertEquals( "2", ds.getItemString( 1, "status" ) );
		assertEquals( "1", ds.getItemString( 2, "status" ) );

		dc.update( "delete from sc_login_user where login_id = 'pwd_days'" );
		dc.update( "insert into sc_login_user (login_id, is_admin, pwd_modi_time) values ('pwd_days', 'N', sysdate - 40.5)" );
		ds = dc.retrieve( "select trunc(sysdate-pwd_modi_time) pwd_modi_days  from sc_login_user where (login_id='pwd_days' or (mobile_phone = 'pwd_days' and is_admin='N'))" );
		assertEquals( 40, ds.getItemDouble( 1, "pwd_modi_days" ).intValue() );
	}

	// ExtendedUserInfo: both tables of the schema are found in user_objects
	@Test
	public void userObjectsListsTheSchemaTables() throws Exception
	{
		assertEquals( "2", dc.retrieve( "select count(*) from user_objects where object_name in ( "
				+ "'SC_LOGIN_USER_EXTENDED_INFO','SC_LOGIN_USER_EXTENDED_CONFIG')" ).getItemString( 1, 1 ) );
		assertTrue( ExtendedUserInfo.isValid( dc ) );
	}

	// ExtendedUserInfoSaveModel's add: insert into t a (a.col, ...)
	@Test
	public void insertWithTableAlias() throws Exception
	{
		dc.update( "delete from SC_LOGIN_USER_EXTENDED_CONFIG where id = 'alias_ins'" );
		String sql = "\ninsert into SC_LOGIN_USER_EXTENDED_CONFIG a (" + "\n  a.id," + "\n  a.name," + "\n  a.is_valid,"
				+ "\n  a.code_table," + "\n  a.code_column," + "\n  a.desc_column," + "\n  a.valid_regexp," + "\n  a.class"
				+ "\n)" + "\nvalues" + "\n(" + "\n  'alias_ins'," + "\n  'it''s'," + "\n  'Y'," + "\n  ''," + "\n  '',"
				+ "\n  ''," + "\n  '\\d+'," + "\n  'x.Y'" + "\n)";
		assertEquals( "true", dc.update( sql )[0] );
		Datastore ds = dc.retrieve( "select name, valid_regexp, class from SC_LOGIN_USER_EXTENDED_CONFIG where id = 'alias_ins'" );
		assertEquals( "it's", ds.getItemString( 1, "name" ) );
		assertEquals( "\\d+", ds.getItemString( 1, "valid_regexp" ) );
		assertEquals( "x.Y", ds.getItemString( 1, "class" ) );
	}
}
