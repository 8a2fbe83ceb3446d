package com.lordavex.security.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lordavex.security.SecurityServerFixture;
import com.lordavex.security.common.ThreadLocalContants;
import com.lordavex.security.exception.NoPrivilegeSQLException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PrivilegeSQLTransformTest {
	private static final String ORG_RULE = "{\"data_resource_filter_type\":\"listType\",\"tableName\":\"ORDERS\",\"rule_type\":\"0\",\"fieldCode\":\"ORG_ID\",\"value\":\"1,2\"}";
	private Connection connection;

	@Before
	public void setUp() throws Exception {
		SecurityServerFixture.start();
		connection = DriverManager.getConnection("jdbc:h2:mem:privilege");
	}

	@After
	public void tearDown() throws Exception {
		ThreadLocalContants.privilegeLocal.remove();
		connection.close();
	}

	/** privilege context of a request to url; the fixture answers the rules registered for it */
	private void request(String url) {
		Map<String, Object> privilege = new HashMap<String, Object>();
		privilege.put("url", url);
		privilege.put("systemCode", "S1");
		privilege.put("currentTenantId", "t1");
		ThreadLocalContants.privilegeLocal.set(privilege);
	}

	@Test
	public void rewritesTableByOneAndByTwoRules() throws Exception {
		SecurityServerFixture.answers.put("/rest/infosForDataAuth/list?url=/one", "[" + ORG_RULE + "]");
		// group rule: any value of its first field ("*"), REGION A for its second
		SecurityServerFixture.answers.put("/rest/infosForDataAuth/list?url=/two", "[" + ORG_RULE + ",{\"data_resource_filter_type\":\"listType\","
				+ "\"tableName\":\"ORDERS\",\"rule_type\":\"1\",\"fieldCode1\":\"TYPE\",\"value1\":\"*\",\"matchWay1\":\"equal\","
				+ "\"fieldCode2\":\"REGION\",\"value2\":\"A\",\"matchWay2\":\"equal\",\"operator\":\"or\"}]");
		String sql = "select a from db.orders o where x=1";
		String orgs = "SELECT a FROM (SELECT DISTINCT orders.* FROM db.orders orders WHERE 1 = 1 AND orders.ORG_ID IN ('1', '2')";

		assertEquals("SELECT a FROM db.orders o WHERE x = 1", new PrivilegeSQLTransform().transform(connection, sql));// no privilege context
		request("/one");
		assertEquals(orgs + ") o WHERE x = 1", new PrivilegeSQLTransform().transform(connection, sql));
		request("/two");
		assertEquals(orgs + " AND orders.REGION IN ('A')) o WHERE x = 1", new PrivilegeSQLTransform().transform(connection, sql));
	}

	@Test
	public void refusesStatementTouchingRowsNotAllowed() throws Exception {
		SecurityServerFixture.answers.put("/rest/infosForDataAuth/list?url=/check",
				"[{\"data_resource_filter_type\":\"simpleType\",\"tableName\":\"ORDERS\",\"fieldId\":\"ID\"}]");
		SecurityServerFixture.answers.put("/rest/privileges/ruleValueIds?url=/check", "[{\"ids\":[1,2],\"AllFlag\":false}]");
		connection.createStatement().execute("create table orders(id int, org_id varchar(9));"
				+ "insert into orders values (1, 'x'), (2, 'x'), (3, 'y')");
		request("/check");
		String sql = "update orders set org_id = 'z' where org_id = ?";
		PrivilegeSQLTransform transform = new PrivilegeSQLTransform();
		PreparedStatement statement = connection.prepareStatement(sql);

		transform.beforeExecuteUpdate(sql, sql, param("x"), statement);// rows 1 and 2: allowed
		try {
			transform.beforeExecuteUpdate(sql, sql, param("y"), statement);// row 3
			fail();
		} catch (NoPrivilegeSQLException e) {
			assertEquals("没有此数据操作权限！", e.getMessage());
		}
	}

	private List<Map<String, Object>> param(Object value) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("index", 1);
		param.put("value", value);
		return Collections.singletonList(param);
	}
}
