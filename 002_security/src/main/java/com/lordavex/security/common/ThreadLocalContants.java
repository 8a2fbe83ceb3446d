/*
 * Holds per-thread request context: privilege data, tenant info, tenant shared tables, tenant ID,
 * origin and language. Each field is a shared static TransmittableThreadLocal, so every class
 * reads the same slot for the current thread. That library carries values into tasks run through
 * wrapped executors or wrapped tasks. A value set on a pooled thread stays there until it is
 * removed or overwritten.
 */
package com.lordavex.security.common;

import com.alibaba.ttl.TransmittableThreadLocal;
import com.lordavex.security.entity.Tenantinfo;

import java.util.Collection;
import java.util.Map;

public class ThreadLocalContants {
	public static final TransmittableThreadLocal<Map<String,Object>> privilegeLocal = new TransmittableThreadLocal<>();
	public static final TransmittableThreadLocal<Tenantinfo> tennatLocal = new TransmittableThreadLocal<>();
	public static final TransmittableThreadLocal<Collection<Map<String,Object>>> tennatShareTablesLocal = new TransmittableThreadLocal<>();
	public static final TransmittableThreadLocal<String> currentTenantId = new TransmittableThreadLocal<>();
	public static final TransmittableThreadLocal<String> currentOrigin = new TransmittableThreadLocal<>();
	public static final TransmittableThreadLocal<String> language = new TransmittableThreadLocal<>();
	
}
