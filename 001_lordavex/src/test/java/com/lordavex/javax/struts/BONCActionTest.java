/*
 * Drives BONCAction.execute through GetCityOptionsAction with proxy servlet objects. The session
 * proxy reads and writes the session map, the request's input stream carries an XML body, and the
 * response writes into the StringWriter. The anonymous test checks that an empty session forwards
 * to notlogin with nothing written. The logged-in test seeds H2, puts a logged-in admin in the
 * session and parses the written XML back with XMLDatastore. JUnit creates a new instance per
 * test, so the session and output fields start empty each time.
 */
package com.lordavex.javax.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lordavex.javax.DataCenter;
import com.lordavex.javax.datastore.XMLDatastore;
import com.lordavex.security.loginuser.DSSLoginUserInfo;
import com.lordavex.security.system.common.action.GetCityOptionsAction;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

/**
 * BONCAction.execute() through the city-options action (SecurityAction, GetCityOptionsModel,
 * OptionsDs, XMLDatastore).
 */
public class BONCActionTest
{
	/**
	 * This backs the HttpSession proxy, keyed by attribute name. The user object goes under
	 * lordavex.userInfo.
	 */
	private final Map<String, Object> session = new HashMap<String, Object>();

	private final StringWriter out = new StringWriter();

	@Test
	public void anonymousGoesToErrorHandleWithoutInitOrHandle() throws Exception
	{
		GetCityOptionsAction action = new GetCityOptionsAction();
		ActionForward forward = action.execute( mapping(), null, request( "" ), response() );
		assertEquals( "/notlogin.jsp", forward.getPath() );
		assertEquals( "", out.toString() );
		// This test never assigns dataSource, so the action fills it on its own even though it
		// stops at the login check.
		assertNotNull( action.dataSource );
	}

	@Test
	public void loggedInAdminGetsCityOptionsAsXml() throws Exception
	{
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL( "jdbc:h2:mem:bonc_action;MODE=Oracle;DB_CLOSE_DELAY=-1" );
		DataCenter dc = new DataCenter( ds );
		dc.connect();
		dc.update( "create table sc_login_user (login_id varchar2(30), is_admin varchar2(1))" );
		dc.update( "insert into sc_login_user values ('admin', 'Y')" );
		dc.update( "create table code_city (city_id varchar2(10), description varchar2(50), area_id varchar2(10), idx_no number)" );
		// c2 is inserted before c1, yet the answer lists c1 first, so the order does not come from
		// insertion. The & and < check that escaping survives the XML round trip.
		dc.update( "insert into code_city values ('c2', 'B&<', '1', 2)" );
		dc.update( "insert into code_city values ('c1', 'A', '1', 1)" );
		// c3 belongs to area 2 and is absent from the answer: the body asks for area 1 only,
		// although the user's own area is 2.
		dc.update( "insert into code_city values ('c3', 'C', '2', 3)" );
		dc.update( "create table sys_const_table (const_type varchar2(20), const_name varchar2(40), const_value varchar2(40))" );
		dc.update( "insert into sys_const_table values ('var.dss', 'cityall.desc', '全部')" );
		// The visit-log table and the sequence are needed by init, which records the visit counted
		// at the end of the test.
		dc.update( "create table sc_visit_log (visit_id number, sid varchar2(100), login_id varchar2(50), ip varchar2(64), "
				+ "login_time date, last_access date, test_time date, logout_time date, status varchar2(1))" );
		dc.update( "create sequence seq_visit_id" );

		DSSLoginUserInfo user = new DSSLoginUserInfo();
		user.setLogin( true );
		user.setUserID( "admin" );
		user.setAreaID( "2" );
		session.put( "lordavex.userInfo", user );
		GetCityOptionsAction action = new GetCityOptionsAction();
		action.dataSource = ds;
		ActionForward forward = action.execute( mapping(), null,
				request( "<rows><row><area_id>1</area_id></row></rows>" ), response() );

		// A null forward means the action wrote its answer to the response itself.
		assertNull( forward );
		XMLDatastore xml = new XMLDatastore( new ByteArrayInputStream( out.toString().getBytes( StandardCharsets.UTF_8 ) ) );
		assertEquals( 3, xml.rowCount() );
		// Row 1 is the all-cities option, with id -1 and the cityall.desc constant as its name.
		// The column names are matched regardless of case.
		assertEquals( "-1", xml.getItemString( 1, "city_id" ) );
		assertEquals( "全部", xml.getItemString( 1, "CITY_NAME" ) );
		assertEquals( "c1", xml.getItemString( 2, "city_id" ) );
		assertEquals( "B&<", xml.getItemString( 3, "city_name" ) );
		// init() ran after the check: the page init recorded the visit.
		assertEquals( "1", dc.retrieve( "select count(*) from sc_visit_log where login_id = 'admin'" ).getItemString( 1, 1 ) );
		dc.disconnect();
	}

	private static ActionMapping mapping()
	{
		ActionMapping mapping = new ActionMapping();
		// The only forward defined is notlogin, the one an anonymous request takes.
		mapping.addForwardConfig( new ActionForward( "notlogin", "/notlogin.jsp", false ) );
		return mapping;
	}

	private HttpServletRequest request( String body )
	{
		final ByteArrayInputStream in = new ByteArrayInputStream( body.getBytes( StandardCharsets.UTF_8 ) );
		final ServletInputStream stream = new ServletInputStream()
		{
			public int read()
			{
				return in.read();
			}

			public boolean isFinished()
			{
				// The stream counts as finished once no bytes remain in the body.
				return in.available() == 0;
			}

			public boolean isReady()
			{
				return true;
			}

			public void setReadListener( ReadListener listener )
			{
			}
		};
		final HttpSession httpSession = (HttpSession) Proxy.newProxyInstance( getClass().getClassLoader(),
				new Class[] { HttpSession.class }, ( proxy, method, args ) -> {
					switch ( method.getName() )
					{
						case "getAttribute": return session.get( args[0] );
						case "setAttribute": return session.put( (String) args[0], args[1] );
						case "removeAttribute": return session.remove( args[0] );
						// A fixed session id stands in for the sid recorded with the visit.
						case "getId": return "sid1";
						default: return null;
					}
				} );
		return (HttpServletRequest) Proxy.newProxyInstance( getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, ( proxy, method, args ) -> {
					switch ( method.getName() )
					{
						case "getSession": return httpSession;
						case "getInputStream": return stream;
						default: return null;
					}
				} );
	}

	private HttpServletResponse response()
	{
		return (HttpServletResponse) Proxy.newProxyInstance( getClass().getClassLoader(),
				new Class[] { HttpServletResponse.class },
				( proxy, method, args ) -> method.getName().equals( "getWriter" ) ? new PrintWriter( out, true ) : null );
	}
}
