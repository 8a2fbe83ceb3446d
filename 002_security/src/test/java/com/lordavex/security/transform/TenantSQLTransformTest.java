/*
 * Runs TenantSQLTransform behind a DefaultSQLTransform against in-memory H2 and compares the
 * printed SQL at the FIELD and TABLE levels. setUp makes t1 the current tenant and lets t2 share
 * its ORDERS rows whose ORG_ID is 1 or 2. tearDown clears both thread locals and closes the
 * connection. The FIELD test also runs one rewritten select against real rows, and then repeats a
 * query on a database opened in Oracle mode.
 */
package com.lordavex.security.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordavex.jdbc.common.TenantDataLevel;
import com.lordavex.jdbc.transform.DefaultSQLTransform;
import com.lordavex.security.common.ThreadLocalContants;
import com.lordavex.security.entity.Tenantinfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TenantSQLTransformTest {
	private Connection connection;

	@Before
	public void setUp() throws Exception {
		// H2 drops an in-memory database when its last connection closes, so tables created in one
		// test are gone in the next.
		connection = DriverManager.getConnection("jdbc:h2:mem:tenant");
		Tenantinfo tenant = new Tenantinfo();
		tenant.setTenantId("t1");
		ThreadLocalContants.tennatLocal.set(tenant);
		// tenant t2 shares its ORDERS rows with ORG_ID 1 and 2
		Map<String, Object> share = new HashMap<String, Object>();
		share.put("table_name", "ORDERS");
		share.put("tenant_id", "t2");
		share.put("include", "1,2");
		share.put("table_id", "ORG_ID");
		ThreadLocalContants.tennatShareTablesLocal.set(Collections.singletonList(share));
	}

	@After
	public void tearDown() throws Exception {
		ThreadLocalContants.tennatLocal.remove();
		ThreadLocalContants.tennatShareTablesLocal.remove();
		connection.close();
	}

	/**
	 * A new transform per call, with DefaultSQLTransform as the previous link, so the tenant
	 * rewrite receives SQL the parser has already printed once.
	 */
	private String transform(TenantDataLevel level, String sql) throws Exception {
		TenantSQLTransform transform = new TenantSQLTransform();
		transform.prevSqlTransform = new DefaultSQLTransform();
		transform.tenantDataLevel = level;
		return transform.transform(connection, sql);
	}

	@Test
	public void fieldLevelFiltersSelectUpdateDeleteByTenant() throws Exception {
		// t2's rows limited to the shared ORG_IDs, OR t1's own rows; the ORG_ID values come out as
		// quoted strings.
		String where = "((TENANT_ID = 't2' AND orders.ORG_ID IN ('1', '2'))) OR orders.TENANT_ID = 't1'";
		String select = transform(TenantDataLevel.FIELD, "select a from db.orders o where x=1 or y=2");
		// The table becomes a derived table that filters by tenant, keeps the schema and takes the
		// original alias o, so the outer where x=1 or y=2 stays as written.
		assertEquals("SELECT a FROM (SELECT orders.* FROM db.orders orders WHERE " + where + ") o WHERE x = 1 OR y = 2", select);
		// For update and delete, the original condition is parenthesized before the filter is
		// ANDed on, so b = 2 OR c = 3 cannot bypass the tenant check; here ORG_ID is unqualified.
		assertEquals("UPDATE orders SET a = 1 WHERE (b = 2 OR c = 3) AND (" + where.replace("orders.ORG_ID", "ORG_ID") + ")",
				transform(TenantDataLevel.FIELD, "update orders set a=1 where b=2 or c=3"));
		assertEquals("DELETE FROM orders WHERE (b = 2) AND (" + where.replace("orders.ORG_ID", "ORG_ID") + ")",
				transform(TenantDataLevel.FIELD, "delete from orders where b=2"));

		// the rewritten select runs in its schema and sees t1's rows and t2's shared ones
		java.sql.Statement statement = connection.createStatement();
		statement.execute("create schema db; create table db.orders(a int, org_id varchar(9), tenant_id varchar(9), x int, y int);"
				+ "insert into db.orders values (1, '1', 't2', 1, 0), (2, '3', 't2', 1, 0), (3, '9', 't1', 1, 0), (4, '9', 't3', 1, 0)");
		// Of the four rows, a=1 is t2 with shared ORG_ID 1, a=2 is t2 with unshared 3, a=3 is t1
		// and a=4 is t3, so only 1 and 3 may return.
		ResultSet rows = statement.executeQuery(select + " ORDER BY a");
		assertTrue(rows.next() && rows.getInt(1) == 1 && rows.next() && rows.getInt(1) == 3 && !rows.next());

		// tables of subqueries in the select items and in the where clause get the condition too
		String vip = "(SELECT vip.* FROM vip vip WHERE vip.TENANT_ID = 't1')";
		// vip matches no sharing row, so each copy filters on t1 alone; dual is left as written.
		assertEquals("SELECT (SELECT max(b) FROM " + vip + " w) FROM dual WHERE 1 IN (SELECT b FROM " + vip + " v)",
				transform(TenantDataLevel.FIELD, "select (select max(b) from vip w) from dual where 1 in (select b from vip v)"));

		// on Oracle, columns qualified with an unaliased table's name still name it
		connection.close();
		// Closing the first connection also drops the tenant database; tearDown closes this
		// Oracle-mode one.
		connection = DriverManager.getConnection("jdbc:h2:mem:oracle;MODE=Oracle");
		assertEquals("SELECT vip.b FROM (SELECT vip.* FROM vip vip WHERE vip.TENANT_ID = 't1') vip", transform(TenantDataLevel.FIELD, "select vip.b from vip"));
	}

	@Test
	public void fieldLevelAddsTenantToInsert() throws Exception {
		// With a column list, TENANT_ID joins the columns and 't1' joins the values; without a
		// list, only 't1' is appended, as the last value.
		assertEquals("INSERT INTO orders (a, TENANT_ID) VALUES (?, 't1')", transform(TenantDataLevel.FIELD, "insert into orders(a) values(?)"));
		assertEquals("INSERT INTO orders VALUES (?, ?, 't1')", transform(TenantDataLevel.FIELD, "insert into orders values(?, ?)"));
		// INSERT ... SELECT: no second TENANT_ID when one is listed or selected, a value after SELECT *
		assertEquals("INSERT INTO orders (a, TENANT_ID) SELECT a, TENANT_ID FROM other",
				transform(TenantDataLevel.FIELD, "insert into orders(a, TENANT_ID) select a, TENANT_ID from other"));
		// A selected TENANT_ID counts as already supplying the tenant even with no column list, so
		// nothing is added.
		assertEquals("INSERT INTO orders SELECT a, TENANT_ID FROM other", transform(TenantDataLevel.FIELD, "insert into orders select a, TENANT_ID from other"));
		// With no TENANT_ID selected, 't1' becomes an extra select item, and the expected text
		// gives the source table the alias tenant_t.
		assertEquals("INSERT INTO orders SELECT a, b, 't1' FROM other tenant_t", transform(TenantDataLevel.FIELD, "insert into orders select a, b from other"));
		// The * is qualified by the source alias, as x.*, before 't1' is appended, and TENANT_ID
		// joins the column list.
		assertEquals("INSERT INTO orders (a, TENANT_ID) SELECT x.*, 't1' FROM other x", transform(TenantDataLevel.FIELD, "insert into orders(a) select * from other x"));
		// a table left out of the tenant filter (tentantIgnore) gets no TENANT_ID
		TenantSQLTransform transform = new TenantSQLTransform();
		transform.tenantDataLevel = TenantDataLevel.FIELD;
		transform.jdbcParams = Collections.<String, Object>singletonMap("tentantIgnore", "AREA");
		// This transform has no previous link, and the tentantIgnore value AREA matches the table
		// area despite the case difference.
		assertEquals("INSERT INTO area (a) VALUES (?)", transform.transform(connection, "insert into area(a) values(?)"));
	}

	@Test
	public void tableLevelRenamesSelectAndInsertTables() throws Exception {
		// At TABLE level the table gets the tenant suffix, orders to orders_t1, and the alias o is
		// kept.
		assertEquals("SELECT a FROM orders_t1 o WHERE x = 1", transform(TenantDataLevel.TABLE, "select a from orders o where x=1"));
		assertEquals("INSERT INTO orders_t1 (a) VALUES (?)", transform(TenantDataLevel.TABLE, "insert into orders(a) values(?)"));
		// update and delete keep the table as written at this level (暂不做处理)
		assertEquals("UPDATE orders SET a = 1 WHERE b = 2", transform(TenantDataLevel.TABLE, "update orders set a=1 where b=2"));
		assertEquals("DELETE FROM orders WHERE b = 2", transform(TenantDataLevel.TABLE, "delete from orders where b=2"));
	}
}
