/*
 * Builds a log string from the request URL plus either its query string or its form parameters,
 * and lets URLs that match the `skipUrls` init pattern go straight through. For any other request
 * it reads the remote user, app code and tenant, then hands a task to a shared thread pool without
 * waiting for it. That task loads the tenant's log rules, from Ehcache or else from the security
 * client, caches them, and saves one log entry for each rule whose regex matches the whole URL.
 * Every path ends by passing the request down the chain, and errors in the background task are
 * only logged.
 */
package com.lordavex.security.web;

import com.lordavex.security.client.SecurityClientFactory;
import com.lordavex.security.client.SecurityRestClient;
import com.lordavex.security.common.ConfigurationContants;
import com.lordavex.security.util.EhcacheUtil;
import com.lordavex.security.util.FilterUtil;
import com.lordavex.security.util.LoginUtil;
import com.lordavex.security.util.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * @desp 系统日志过滤器
 */
public class LogFilter implements Filter {

	FilterConfig filterConfig;
	
	/**
	 * These three fields are rewritten on each request that is not skipped; the background task
	 * reads only the final local copies taken from them.
	 */
	private String loginId;
	private String syscode;
	String tenant_id;
	private static Logger log = Logger.getLogger(LogFilter.class);
	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
	}

	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
		StringBuffer requestUrl = request.getRequestURL();
		
		// get GET params
		String queryParameter = request.getQueryString();
		if (queryParameter != null && !"".equals(queryParameter)) {
			requestUrl.append("?" + queryParameter);
		} else {
			// get POST params
			Map<String,String[]> postMap = request.getParameterMap();
			// Form parameters become "?k=v&k=v2&"; a key with several values is written once per
			// value, and an empty value is written as "key=null " with a space.
			if(postMap.size() > 0 && postMap != null){
				requestUrl.append("?");
				for (String key : postMap.keySet()) {
					String[] values = postMap.get(key);
					for (String value : values) {
						if(value!=null&&!value.equals("")){
							requestUrl.append(key+"="+value+"&");
						}else{
							requestUrl.append(key+"=null &");
						}
					}
				}
				// Removes the trailing '&' left by the loop.
				requestUrl.deleteCharAt(requestUrl.length()-1);
			}
		}
		
		String skipUrl = filterConfig.getInitParameter("skipUrls");
		// The skip pattern is matched against the URL with its appended parameters, so a pattern
		// must allow for that tail.
		if (FilterUtil.isKip(skipUrl, requestUrl.toString())) {
			filterChain.doFilter(request, response);
			return;
		}
		if (requestUrl != null) {
			loginId = request.getRemoteUser();
			System.out.println("------bonc-base-security--logFilter--loginId---"+loginId);
			syscode = ConfigurationContants.APP_CODE;
			tenant_id = LoginUtil.getCurrentTenantId(request);
			// capture this request's values; the fields are shared between concurrent requests
			final String currentLoginId = loginId;
			final String currentSyscode = syscode;
			final String currentTenantId = tenant_id;
			ExecutorService threadPool = SingletonThreadPool.getInstance().getThreadPool();
			System.out.println("记录日志线程池："+threadPool.toString());
			threadPool.submit(new Runnable() {
				public void run() {
					try {
						EhcacheUtil ehcacheUtil = EhcacheUtil.getInstance();
						// One cache entry per tenant and app code, for example tenant "t1" and app
						// "crm" give "allLogRule_t1_crm".
						String cacheKey = "allLogRule_" + currentTenantId + "_" + currentSyscode;
						List<Map<String, String>> allLogRule = (List<Map<String, String>>) ehcacheUtil.get(cacheKey);
						if (allLogRule == null) {
							allLogRule = SecurityClientFactory.createClient().findLogRules(currentTenantId, currentSyscode);
							ehcacheUtil.put(cacheKey, allLogRule);
						}
						for (Map<String, String> map : allLogRule) {
							String patternRule = "";
							// URL_EXPRESSION takes precedence over RESOUCE_URL; a rule with
							// neither stays blank and is ignored.
							if (StringUtils.isNotBlank(map.get("URL_EXPRESSION"))) {
								patternRule = map.get("URL_EXPRESSION");
							} else if (StringUtils.isNotBlank(map.get("RESOUCE_URL"))) {
								patternRule = map.get("RESOUCE_URL");
							}
							// Pattern.matches needs the regex to cover the entire URL, query tail
							// included.
							if (StringUtils.isNotBlank(patternRule) && Pattern.matches(patternRule, requestUrl.toString())) {
								new SecurityRestClient().saveLogOnClient(currentLoginId + "," + map.get("MODULE") + "," + requestUrl.toString() + "," + map.get("LOG_RULE_NAME"), currentTenantId);
							}
						}
					} catch (Exception e) {
					    log.error("error",e);  
					}
				}

			});
		}
		filterChain.doFilter(request, response);
	}
	
	public void destroy() {
	}
}
