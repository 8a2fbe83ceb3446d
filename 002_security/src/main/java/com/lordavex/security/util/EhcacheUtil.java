/*
 * Wraps one in-memory Ehcache 2 cache, configured in code, behind a process-wide singleton keyed
 * by strings.
 */
package com.lordavex.security.util;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.config.CacheConfiguration;
import net.sf.ehcache.config.Configuration;

/**
 * 进程内缓存 (Ehcache 2), 无需 ehcache.xml
 */
public class EhcacheUtil {

	private static final EhcacheUtil instance = new EhcacheUtil();

	private Cache cache;

	private EhcacheUtil() {
		Configuration configuration = new Configuration().name("lordavexSecurity").updateCheck(false);
		// Holds up to 10000 elements, each expiring 120 seconds after it is put, however often it
		// is read.
		configuration.addCache(new CacheConfiguration("security", 10000).timeToLiveSeconds(120));
		// Runs once, when the class initializes; a failure here shows up as an initialization
		// error on first use.
		cache = CacheManager.newInstance(configuration).getCache("security");
	}

	public static EhcacheUtil getInstance() {
		return instance;
	}

	/**
	 * 取缓存, 没有时返回 null
	 * @param key
	 * @return
	 */
	public Object get(String key) {
		Element element = cache.get(key);
		// An expired key, a key never put and a key put with a null value all give null.
		return element == null ? null : element.getObjectValue();
	}

	public void put(String key, Object value) {
		cache.put(new Element(key, value));
	}
}
