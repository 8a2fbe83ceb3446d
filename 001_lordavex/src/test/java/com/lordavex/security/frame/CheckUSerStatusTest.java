package com.lordavex.security.frame;

import static org.junit.Assert.assertEquals;

import com.lordavex.javax.DataCenter;
import com.lordavex.javax.datastore.Datastore;

import org.junit.Test;

/**
 * The user-status job on the seeded database: idle over 5 minutes suspends a visit ('2'), untested
 * over 2 minutes ends it ('0', logged out at its last access).
 */
public class CheckUSerStatusTest
{
	@Test
	public void idleVisitsAreSuspendedAndUntestedOnesEnded() throws Exception
	{
		DataCenter dc = new DataCenter();
		dc.connect();
		try
		{
			dc.update( "delete from sc_visit_log where visit_id in (990001, 990002, 990003)" );
			// idle 10 minutes; idle 10 and untested 4 minutes; in use
			dc.update( "insert into sc_visit_log (visit_id, login_id, last_access, test_time, status) values (990001, 'admin', sysdate - 0.007, sysdate, '1')" );
			dc.update( "insert into sc_visit_log (visit_id, login_id, last_access, test_time, status) values (990002, 'admin', sysdate - 0.007, sysdate - 0.003, '1')" );
			dc.update( "insert into sc_visit_log (visit_id, login_id, last_access, test_time, status) values (990003, 'admin', sysdate, sysdate, '1')" );
			new CheckUSerStatus().run();
			Datastore ds = dc.retrieve( "select status || nvl2(logout_time, decode(logout_time, last_access, ' at last access', ' other'), '') s"
					+ " from sc_visit_log where visit_id in (990001, 990002, 990003) order by visit_id" );
			assertEquals( "2", ds.getItemString( 1, "s" ) );
			assertEquals( "0 at last access", ds.getItemString( 2, "s" ) );
			assertEquals( "1", ds.getItemString( 3, "s" ) );
		}
		finally
		{
			dc.disconnect();
		}
	}
}
