package com.lordavex.stubs.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lordavex.jdbc.common.TenantDataLevel;
import com.lordavex.security.client.ISecurityClient;
import com.lordavex.security.client.SecurityClient;
import com.lordavex.security.client.SecurityClientFactory;
import com.lordavex.security.client.SecurityRestClient;
import com.lordavex.security.common.ThreadLocalContants;
import com.lordavex.security.entity.Orginfo;
import com.lordavex.security.entity.Permission;
import com.lordavex.security.entity.Resources;
import com.lordavex.security.entity.Roleinfo;
import com.lordavex.security.entity.Tenantinfo;
import com.lordavex.security.entity.Userinfo;
import com.lordavex.security.exception.NoPrivilegeSQLException;
import com.lordavex.security.factory.TransfromServiceFactory;
import com.lordavex.security.transform.PrivilegeSQLTransform;
import com.lordavex.security.transform.TenantSQLTransform;

import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The security client, as a caller uses it (SecurityClient, SecurityClientFactory, the privilege
 * SQL transform), against the security-server stand-in started here on a free port: one test per
 * group of calls, each with data it saved through the client where the client can save, and one
 * case not found.
 */
public class SecurityClientTest {

	static SecurityServer server;
	static ISecurityClient client;
	static SecurityRestClient rest;

	@BeforeClass
	public static void start() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		server = SecurityServer.start(port);
		// read by the client from the working directory (target/) before the classpath
		FileOutputStream settings = new FileOutputStream("bonc-security-base.properties");
		settings.write(("appCode=example\napiType=REST\nsecurityServiceURL=http://localhost:" + port + "/security\n").getBytes("UTF-8"));
		settings.close();
		client = SecurityClientFactory.createClient();
		rest = (SecurityRestClient) client;
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@After
	public void tearDown() {
		ThreadLocalContants.privilegeLocal.remove();
		ThreadLocalContants.tennatLocal.remove();
	}

	static Map<String, Object> cond(String key, Object value) {
		Map<String, Object> m = new HashMap<String, Object>();
		if (key != null) {
			m.put(key, value);
		}
		return m;
	}

	@Test
	public void users() {
		Userinfo u = new Userinfo();
		u.setId(20L);
		u.setLoginId("erin");
		u.setUserName("Erin");
		u.setUserOrgs("o2");
		u.setUserRoles("2");
		SecurityClient.saveUser(u, "t2");
		assertEquals("Erin", SecurityClient.findUserById(20L).getUserName());
		assertEquals("2", SecurityClient.findUserByLoginId("erin", "t2").getUserRoles());
		assertNull(SecurityClient.findUserByLoginId("erin", "t1"));
		assertEquals("erin", SecurityClient.findUsersByCondition(cond("userName", "Erin"), "t2").get(0).getLoginId());
		assertEquals(0, SecurityClient.findUserCount(cond("userName", "Erin"), "t1"));
		assertEquals(1, SecurityClient.findUserCount(cond("loginId", "erin")));
		// users of o1 itself (admin), and of o1 and the orgs below it (admin, alice, bob, carol, dave, erin)
		assertEquals("admin", SecurityClient.findUserOfAsyncWithOrgId("o1").get(0).get("loginId"));
		assertEquals(6, SecurityClient.findUserOfSyncWithOrgId("o1").size());
	}

	@Test
	public void tenants() {
		assertTrue(SecurityClient.saveTenantAndUser("alice", "t1", "Tenant three", "t3").getSuccess());
		assertEquals("t1", SecurityClient.findTenantById("t3").getParentId());
		assertEquals(3, SecurityClient.findAllTenantsByUserId(2L).size());
		assertTrue(SecurityClient.validateTenant("t3"));
		assertFalse(SecurityClient.saveTenantAndUser("alice", "t1", "Again", "t3").getSuccess());
		assertFalse(SecurityClient.saveTenantAndUser("nobody", "t1", "Tenant four", "t4").getSuccess());
		assertEquals(Long.valueOf(7), client.getTenantDataSource("t1", "example", "main").get(0).getTenantDataSource().getId());
		assertTrue(client.getTenantDataSource("t2", "example", "main").isEmpty());
	}

	@Test
	public void orgs() {
		Orginfo o = new Orginfo();
		o.setId("o3");
		o.setOrgName("Desk");
		o.setPath("/o1/o2/o3");
		assertTrue(client.saveOrg(o, "t1"));
		assertEquals("Desk", SecurityClient.findOrgById("o3").getOrgName());
		assertEquals("o3", SecurityClient.findOrgByCondition(cond("orgName", "Desk")).get(0).getId());
		assertTrue(SecurityClient.findOrgByCondition(cond("orgName", "Desk"), "t2").isEmpty());
		// bob (3, in o2) sees o2 and o3
		assertEquals(2, SecurityClient.findOrgByCondition(cond(null, null), 3L, "t1").size());
		assertEquals(2, SecurityClient.findOrgOfSyncWithOrgId("o1").size());
		assertEquals("o2", SecurityClient.findOrgOfAsyncWithOrgId("o1").get(0).get("id"));
	}

	@Test
	public void roles() {
		Roleinfo role = new Roleinfo();
		role.setId(3L);
		role.setRoleCode("auditor");
		role.setRoleName("Auditor");
		role.setParentId(1L);
		assertTrue(client.saveRole(role, "t1"));
		assertEquals("Auditor", SecurityClient.findRoleById(3L).getRoleName());
		assertEquals(Long.valueOf(3), SecurityClient.findRoleByCondition(cond("roleCode", "auditor"), "t1").get(0).getId());
		assertEquals(0, SecurityClient.findRoleCount(cond("roleCode", "auditor"), "t2"));
		assertEquals(3, SecurityClient.findRoleCount(cond(null, null), "t1"));
		assertEquals("auditor", SecurityClient.findRolesByParentIdAndTenant("t1", "1").get(0).getRoleCode());
		assertTrue(SecurityClient.findRolesByParentIdAndTenant("t2", "1").isEmpty());
		// under a new parent role, not saved yet (no id): saved without a parent
		role.setId(4L);
		role.setRoleCode("trainee");
		role.setParentRole(new Roleinfo());
		assertTrue(client.saveRole(role, "t2"));
	}

	@Test
	public void extendedProperties() {
		Userinfo u = new Userinfo();
		u.setId(21L);
		u.setLoginId("frank");
		u.setExt(Collections.singletonMap("phone", "300"));
		SecurityClient.saveUser(u);
		assertEquals("300", SecurityClient.findUserExt(21L).get("phone"));
		assertEquals("300", SecurityClient.findUserExtByCode(21L, "phone"));
		assertNull(SecurityClient.findUserExtByCode(21L, "fax"));
		assertEquals("HQ", SecurityClient.findOrgExt("o1").get("code"));
		assertEquals("HQ", SecurityClient.findOrgExtByCode("o1", "code"));
		assertTrue(SecurityClient.findOrgExt("nope").isEmpty());
	}

	@Test
	public void resourcesAndPermissions() {
		Resources res = new Resources();
		res.setResouceCode("report");
		res.setResourceName("Report page");
		res.setResourceType("URL");
		res.setResouceUrl(".*/report.*");
		res.setSystemNo("example");
		Long id = Long.valueOf(SecurityClient.registerResource(res));
		SecurityClient.authorize(id, "1", "USER");
		assertTrue(SecurityClient.isPermission(id, 1L));
		assertTrue(SecurityClient.isPermissionByCode("report", 1L));
		assertFalse(SecurityClient.isPermission(id, 2L));
		Permission permission = SecurityClient.listPermission("USER", "1").get(0);
		assertEquals(id + " USER 1", permission.getResourceId() + " " + permission.getMasterType() + " " + permission.getMasterValue());
		assertEquals("Report page", SecurityClient.queryPermission("example", 1L, "URL").get(0).getResourceName());
		assertEquals("report", SecurityClient.queryAllPermission("USER", "1").get(0).getResouceCode());
		assertEquals("report", client.queryPermissions("example", "admin", "URL", "false").getMessage());
		assertEquals(1, client.findUrlPrivilegesMap("example", "{\"USER\":[\"1\"]}", "http://h/report.jsp").size());
		// data rules of resource 12 (granted to org o2, url .*/tenant.jsp.*)
		assertEquals("ORDERS", client.findDataPrivilegesMap("example", "{\"ORG\":[\"o2\"]}", "http://h/tenant.jsp").get(0).get("tableName"));
		assertEquals("ORDERS", client.findDataRuleByResourceId(Arrays.asList("12")).get(0).get("tableName"));
		assertEquals(12, client.findUrlResourcesWithRule("example").get(0).get("id"));
	}

	@Test
	public void accountChecks() {
		Userinfo u = new Userinfo();
		u.setId(22L);
		u.setLoginId("gina");
		u.setPassword("old");
		u.setMobile("555");
		SecurityClient.saveUser(u, "t1");
		assertTrue(SecurityClient.authentication("gina", "old"));
		assertTrue(client.checkAccountLock("gina", "t1").getSuccess());
		assertTrue(client.checkAccountPassword("gina", 90, "t1").getSuccess());
		assertTrue(client.checkAccount("gina", 90, "t1").getSuccess());
		assertEquals("AccountNotFound", client.checkAccountLock("gina", "t2").getMessage());
		// forgotten password: a code to the user's mobile, the code checked, then the new password
		assertFalse(rest.sendSms("gina", "000").getSuccess());
		assertTrue(rest.sendSms("gina", "555").getSuccess());
		assertFalse(rest.updatePassword("gina", "new").getSuccess());
		assertTrue(rest.verifyCode("gina", (String) server.data.user("gina").get("smsCode")).getSuccess());
		assertTrue(rest.updatePassword("gina", "new").getSuccess());
		assertTrue(SecurityClient.authentication("gina", "new"));
	}

	@Test
	public void loginLogsAndOnlineUsers() {
		assertTrue(SecurityClient.saveUserLoginLog("10.0.0.1", "carol", "Carol"));
		assertTrue(client.saveUserLoginLog("10.0.0.2", "carol", "Carol", "s2"));
		assertFalse(SecurityClient.saveUserLoginLog("10.0.0.3", "nobody", "Nobody"));
		assertEquals(2, SecurityClient.getUserLoginLogSize("carol"));
		assertEquals(1, client.getUserLoginLogSize("carol", "s2"));
		assertEquals(1, rest.getOnlineUserList("PC", 1, 10, "t1").size());
		assertEquals(Arrays.asList("Branch"), rest.getCurrentUserOrgInfo("carol"));
		assertTrue(SecurityClient.saveUserLogoutLog("carol", "s2"));
		assertFalse(SecurityClient.saveUserLogoutLog("carol", "s2"));
		assertEquals(1, (int) rest.getOnlineUserSize("t1"));
		assertEquals("10.0.0.1", client.getOnlineUserList().get(0).get("loginIp"));
		assertEquals(1, rest.findOnlineClient().get(0).get("count"));
		assertEquals(2, SecurityClient.getUserLoginLogList().size());
		assertTrue(rest.getUserLoginLogListNew("t2").isEmpty());
	}

	@Test
	public void logRulesAndClientLogs() {
		assertEquals("report", client.findLogRules("t1", "example").get(0).get("MODULE"));
		assertTrue(client.findResourceBylogRule("t2", "example").isEmpty());
		client.saveLogOnClient("hank,report,/r?export=1,export report", "t1");
		SecurityClient.saveLog("hank", "example", "/r", "view");
		int found = 0;
		for (Map<String, Object> log : server.logs()) {
			found += "hank".equals(log.get("loginId")) ? 1 : 0;
			if ("hank".equals(log.get("loginId")) && "t1".equals(log.get("tenantId"))) {
				assertEquals("export report", log.get("ruleName"));
			}
		}
		assertEquals(2, found);
	}

	@Test
	public void remainingCalls() {
		assertEquals("ok", client.test());
		assertTrue(rest.saveCache("k", "v"));
		assertEquals("v", rest.getCache("k"));
		assertNull(rest.getCache("none"));
		assertEquals(".*/password.*", client.getImportantUrls("t1").get(0).getUrl());
		assertTrue(client.getImportantUrls("t2").isEmpty());
		List<Resources> apps = SecurityClient.findAppResources();
		assertEquals("example", apps.get(0).getAppName());
		assertEquals(apps.get(0).getLoginUrl(), rest.findLoginUrlByAppName("example"));
		assertEquals(apps.get(0).getValidateUrl(), rest.findValidateUrlByAppName("example"));
		assertNull(rest.findLoginUrlByAppName("none"));
	}

	/** the privilege SQL transform with the data rules of resource 12 (granted to org o2, for the url of tenant.jsp) */
	@Test
	public void privilegeSqlTransform() throws Exception {
		String sql = "select a from orders o where x=1";
		assertEquals("SELECT a FROM orders o WHERE x = 1", new PrivilegeSQLTransform().transform(null, sql));// no privilege context
		Map<String, Object> privilege = cond("url", "http://h/tenant.jsp");
		privilege.put("systemCode", "example");
		privilege.put("masterids", "{\"ORG\":[\"o2\"]}");
		ThreadLocalContants.privilegeLocal.set(privilege);
		Tenantinfo tenant = new Tenantinfo();
		tenant.setTenantId("t1");
		ThreadLocalContants.tennatLocal.set(tenant);
		// chained after the tenant transform: both conditions; the single rule (ORG_ID o2), the group rule (any TYPE or REGION A)
		TenantSQLTransform tenantSql = new TenantSQLTransform();
		tenantSql.tenantDataLevel = TenantDataLevel.FIELD;
		PrivilegeSQLTransform transform = new PrivilegeSQLTransform();
		transform.prevSqlTransform = tenantSql;
		assertEquals("SELECT a FROM (SELECT orders.* FROM (SELECT DISTINCT orders.* FROM orders orders WHERE 1 = 1 AND orders.ORG_ID IN ('o2') "
				+ "AND orders.REGION IN ('A')) orders WHERE orders.TENANT_ID = 't1') o WHERE x = 1", transform.transform(null, sql));
		// columns qualified with an unaliased table's name still name it (on Oracle without AS)
		String filtered = "SELECT orders.a FROM (SELECT DISTINCT orders.* FROM orders orders WHERE 1 = 1 AND orders.ORG_ID IN ('o2') "
				+ "AND orders.REGION IN ('A')) ";
		assertEquals(filtered + "AS orders", new PrivilegeSQLTransform().transform(null, "select orders.a from orders"));
		Connection oracle = DriverManager.getConnection("jdbc:h2:mem:oracle;MODE=Oracle");
		assertEquals(filtered + "orders", new PrivilegeSQLTransform().transform(oracle, "select orders.a from orders"));
		oracle.close();
		// the SQL rule of ITEMS, with fewer than ten characters before its placeholder
		assertEquals("SELECT a FROM (SELECT DISTINCT items.* FROM items items WHERE a = 'v') i",
				new PrivilegeSQLTransform().transform(null, "select a from items i"));

		// a statement touching rows whose ID the rules do not give (1, 2) is refused
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:privilege");
		connection.createStatement().execute("create table orders(id int, org_id varchar(9));"
				+ "insert into orders values (1, 'x'), (2, 'x'), (3, 'y')");
		String update = "update orders set org_id = 'z' where org_id = ?";
		PreparedStatement statement = connection.prepareStatement(update);
		transform.beforeExecuteUpdate(update, update, param("x"), statement);// rows 1 and 2: allowed
		try {
			transform.beforeExecuteUpdate(update, update, param("y"), statement);// row 3
			fail();
		} catch (NoPrivilegeSQLException e) {
			assertEquals("没有此数据操作权限！", e.getMessage());
		}
		// without the rule's ID column the ids cannot be read: refused
		connection.createStatement().execute("alter table orders drop column id");
		try {
			transform.beforeExecuteUpdate(update, update, param("x"), statement);
			fail();
		} catch (NoPrivilegeSQLException e) {
		}
		connection.close();
	}

	/** the privilege service's ip check for a user whose master ids are empty */
	@Test
	public void privilegeServiceIpFlag() {
		Map<String, Object> privilege = cond("masterids", "");
		privilege.put("ipAddress", "127.0.0.1");
		privilege.put("isNeedIpCheck", true);
		ThreadLocalContants.privilegeLocal.set(privilege);
		assertFalse(TransfromServiceFactory.getPrivilegeTransformService().hasIpFlag());
	}

	private List<Map<String, Object>> param(Object value) {
		Map<String, Object> param = cond("index", 1);
		param.put("value", value);
		return Collections.singletonList(param);
	}
}
