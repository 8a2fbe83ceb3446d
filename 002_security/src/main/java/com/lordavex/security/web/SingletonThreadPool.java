/*
 * Shares one fixed pool of five threads across the process through an eagerly created singleton;
 * tasks beyond five wait in the pool's unbounded queue.
 */
package com.lordavex.security.web;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 记录日志用的共享线程池
 */
public class SingletonThreadPool {

	private static final SingletonThreadPool instance = new SingletonThreadPool();

	private ExecutorService threadPool = Executors.newFixedThreadPool(5);

	public static SingletonThreadPool getInstance() {
		return instance;
	}

	public ExecutorService getThreadPool() {
		return threadPool;
	}
}
