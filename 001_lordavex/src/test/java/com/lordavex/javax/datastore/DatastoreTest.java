/*
 * Tests Datastore, the in-memory result that DataCenter.retrieve returns, and JSTree built on it,
 * against a named H2 database. setUp rebuilds five category rows that form a tree: 1 and 5 sit
 * under '%root%', 2 and 3 under 1, and 4 under 2. Row 5 has a null name. The tests cover access by
 * 1-based row and column and case-insensitive names, in-memory inserts, filtering and cloning, and
 * tree rendering.
 */
package com.lordavex.javax.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.lordavex.javax.DataCenter;
import com.lordavex.javax.exception.ColumnTypeNotMatchException;
import com.lordavex.javax.exception.InvalidRowColException;
import com.lordavex.javax.util.JSTree;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DatastoreTest
{
	private DataCenter dc;

	@Before
	public void setUp() throws Exception
	{
		JdbcDataSource ds = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the database after each disconnect, so the earlier test's table
		// would still exist.
		ds.setURL( "jdbc:h2:mem:datastore;MODE=Oracle;DB_CLOSE_DELAY=-1" );
		dc = new DataCenter( ds );
		dc.connect();
		// Dropping everything first lets the create table below succeed on every run.
		dc.update( "drop all objects" );
		dc.update( "create table category (id number, parent_id varchar2(10), name varchar2(20))" );
		dc.update( "insert into category values (1, '%root%', 'A')" );
		dc.update( "insert into category values (2, '1', 'A1')" );
		dc.update( "insert into category values (3, '1', 'A2')" );
		dc.update( "insert into category values (4, '2', 'A1a')" );
		dc.update( "insert into category values (5, '%root%', null)" );
	}

	@After
	public void tearDown()
	{
		dc.disconnect();
	}

	@Test
	public void rowsAndColumnsFromOneNamesIgnoreCaseNullIsNull() throws Exception
	{
		final Datastore ds = dc.retrieve( "select id, name from category order by id" );
		assertEquals( 5, ds.rowCount() );
		assertEquals( "1", ds.getItemString( 1, "ID" ) );
		assertEquals( "A", ds.getItemString( 1, "Name" ) );
		assertEquals( "A", ds.getItemString( 1, 2 ) );
		assertEquals( 5.0, ds.getItemDouble( 5, 1 ), 0 );
		assertNull( ds.getItemString( 5, "name" ) );
		// An unknown column name, row 0, a row past the count, a column past the two selected and
		// a numeric read of a text column all throw, rather than returning null.
		assertThrows( InvalidRowColException.class, () -> ds.getItemString( 1, "town_id" ) );
		assertThrows( InvalidRowColException.class, () -> ds.getItemString( 0, "id" ) );
		assertThrows( InvalidRowColException.class, () -> ds.getItemString( 6, "id" ) );
		assertThrows( InvalidRowColException.class, () -> ds.getItemString( 1, 3 ) );
		assertThrows( ColumnTypeNotMatchException.class, () -> ds.getItemDouble( 1, "name" ) );
	}

	@Test
	public void insertRowAndSetItemStayInMemory() throws Exception
	{
		Datastore ds = dc.retrieve( "select id, name from category where id < 3 order by id" );
		// insertRow(1) puts a blank row before row 1 and returns 1, moving the old first row to
		// row 2. insertRow(-1) appends and returns 4, that is, 2 fetched rows plus 2 inserted.
		assertEquals( 1, ds.insertRow( 1 ) );
		ds.setItem( 1, "ID", "-1" );
		assertEquals( 4, ds.insertRow( -1 ) );
		assertEquals( "-1", ds.getItemString( 1, "id" ) );
		assertEquals( "A", ds.getItemString( 2, "name" ) );
		assertNull( ds.getItemString( 4, "id" ) );
		// The table still counts 2 rows, so the inserts and setItem never reached the database.
		assertEquals( "2", dc.retrieve( "select count(*) from category where id < 3" ).getItemString( 1, 1 ) );
	}

	@Test
	public void filterUsesAllRowsEachTimeAndCloneIsASnapshot() throws Exception
	{
		Datastore ds = dc.retrieve( "select id, parent_id, name from category order by id" );
		// The leading space and the upper-case column name are accepted. The filter keeps ids 2
		// and 3.
		ds.setFilter( " PARENT_ID='1'" );
		ds.filter();
		assertEquals( 2, ds.rowCount() );
		// The clone taken while filtered stays at those 2 rows after the original is refiltered.
		Datastore copy = (Datastore) ds.clone();
		// This filter runs over all five rows, not the two left by the last one, and yields ids 1
		// and 5.
		ds.setFilter( "parent_id='%root%'" );
		ds.filter();
		assertEquals( 2, ds.rowCount() );
		assertEquals( "5", ds.getItemString( 2, "id" ) );
		assertEquals( "A2", copy.getItemString( 2, "name" ) );
		ds.setFilter( "" );
		ds.filter();
		assertEquals( 5, ds.rowCount() );
		assertEquals( 2, copy.rowCount() );
	}

	@Test
	public void jsTreeBuildsEveryLevel()
	{
		// JSTree refilters the shared Datastore at every level and loops over clones.
		JSTree tree = new JSTree();
		tree.setDs( dc.retrieve( "select id, parent_id, name from category order by id" ) );
		tree.setIdCol( "id" );
		tree.setPIdCol( "parent_id" );
		tree.setTextCol( "name" );
		String html = tree.getHTML();
		// The node variable names embed the hashCode of the id string, so the test builds the same
		// names.
		String a = "node_" + "1".hashCode(), a1 = "node_" + "2".hashCode(), a2 = "node_" + "3".hashCode();
		// There is one createNode call per row, including row 5, whose null name prints as the
		// text "null".
		assertEquals( 5, html.split( "createNode" ).length - 1 );
		assertEquals( true, html.contains( "dTree.addNode(" + a + "," + a2 + ");" ) );
		assertEquals( true, html.contains( "dTree.addNode(" + a1 + ",node_" + "4".hashCode() + ");" ) );
		assertEquals( true, html.contains( "createNode(\"null\")" ) );
	}
}
