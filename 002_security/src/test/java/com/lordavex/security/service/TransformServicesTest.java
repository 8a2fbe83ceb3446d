/*
 * Checks that the services from TransfromServiceFactory read the current thread's language, tenant
 * and tenant-sharing rows from ThreadLocalContants. Each test sets these thread locals itself, and
 * tearDown removes all three, so every test starts with nothing set on its thread.
 */
package com.lordavex.security.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lordavex.security.common.ThreadLocalContants;
import com.lordavex.security.entity.Tenantinfo;
import com.lordavex.security.factory.TransfromServiceFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class TransformServicesTest {

	@After
	public void tearDown() {
		ThreadLocalContants.language.remove();
		ThreadLocalContants.tennatLocal.remove();
		ThreadLocalContants.tennatShareTablesLocal.remove();
	}

	@Test
	public void languageServiceReadsThreadLocal() {
		// With no language set, the service is expected to return null, not a default.
		assertNull(TransfromServiceFactory.getLanguageTransformService().getCurrentLanguage());
		ThreadLocalContants.language.set("en_US");
		assertEquals("en_US", TransfromServiceFactory.getLanguageTransformService().getCurrentLanguage());
	}

	@Test
	public void tenantServiceReadsTenantAndSharedTables() {
		ITenantTransformService service = TransfromServiceFactory.getTenantTransformService();
		assertNull(service.getTenantId());
		Tenantinfo tenant = new Tenantinfo();
		tenant.setTenantId("t1");
		ThreadLocalContants.tennatLocal.set(tenant);
		Map<String, Object> share = new HashMap<String, Object>();
		// ORD.* is expected to cover orders but not users, so table_name works as a pattern
		// matched without regard to case.
		share.put("table_name", "ORD.*");
		share.put("tenant_id", "t2");
		// The list has spaces and a repeat; the expected [5, 6] shows it trimmed and deduplicated,
		// keeping first-seen order.
		share.put("include", " 5,6,5");
		share.put("table_id", "ORG_ID");
		ThreadLocalContants.tennatShareTablesLocal.set(Collections.singletonList(share));

		assertEquals("t1", service.getTenantId());
		assertFalse(service.isSuperAdmin());
		// The current tenant comes first, followed by each tenant whose sharing row matches the
		// table.
		assertEquals(Arrays.asList("t1", "t2"), service.getTenantIds("orders"));
		assertEquals(Arrays.asList("t1"), service.getTenantIds("users"));
		// A matching table gives the ids grouped by sharing tenant, along with the join column; a
		// table with no match gives null.
		assertEquals("{ids={t2=[5, 6]}, table_id=ORG_ID}", String.valueOf(service.getIncludeValues("orders")));
		assertNull(service.getIncludeValues("users"));
		// a blank row of t2 before one with ids: the ids
		Map<String, Object> blank = new HashMap<String, Object>(share);
		blank.put("include", " ");
		ThreadLocalContants.tennatShareTablesLocal.set(Arrays.asList(blank, share));
		assertEquals("{ids={t2=[5, 6]}, table_id=ORG_ID}", String.valueOf(service.getIncludeValues("orders")));

		// The same Tenantinfo object is changed after it was set, so the service must read the
		// thread local on every call; a '*' system tenant counts as super admin and gets null
		// instead of a tenant list.
		tenant.setTenantId("*");
		tenant.setIsSystem(true);
		assertTrue(service.isSuperAdmin());
		assertNull(service.getTenantIds("orders"));
	}
}
