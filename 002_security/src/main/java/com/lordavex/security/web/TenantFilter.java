/*
 * Works out the current tenant for each request and publishes it, with the shared-table entries
 * that match this URL, in ThreadLocalContants. It clears those values before and after the chain.
 * In CAS mode a REST request must send a known tenant in a header. In choose-tenant mode the
 * tenant comes from the tenant_id parameter or the session, and a browser request with neither is
 * sent to the security service's tenant-cookie page. Otherwise the tenant comes from the parameter
 * or the logged-in user. Share data is cached in Ehcache per tenant and app code.
 */
package com.lordavex.security.web;

import com.lordavex.security.client.ISecurityClient;
import com.lordavex.security.client.SecurityClientFactory;
import com.lordavex.security.common.ConfigurationContants;
import com.lordavex.security.common.ThreadLocalContants;
import com.lordavex.security.entity.Tenantinfo;
import com.lordavex.security.util.EhcacheUtil;
import com.lordavex.security.util.FilterUtil;
import com.lordavex.security.util.LoginUtil;
import com.lordavex.security.util.ServletUtil;
import com.lordavex.security.util.StringUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * @desp 获取租户信息过滤器
 * 
 */
public class TenantFilter implements Filter {

	FilterConfig filterConfig;

	public void destroy() {

	}

	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
	}

	public void doFilter(ServletRequest servletRequest,
			ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
		//清除一波
		clearTenantData();
		String currentURL = request.getRequestURL().toString();
		String skipUrl = this.filterConfig.getInitParameter("skipUrls");
		if (FilterUtil.isKip(skipUrl, currentURL)) {
			filterChain.doFilter(request, response);
			return;
		}
		String isRestSkip = ConfigurationContants.IS_REST_SKIP;
		if(StringUtils.isBlank(isRestSkip)){
			isRestSkip = ".*/rest/.*";
		}
		boolean isRest = FilterUtil.isKip(isRestSkip, currentURL);
		String isCas = ConfigurationContants.IS_CAS;
		ISecurityClient client = SecurityClientFactory.createClient();
		Tenantinfo tenant = null;
		// CAS handling applies only when IS_CAS is exactly "true" and the URL is REST.
		if(StringUtils.isNotBlank(isCas)&&"true".equals(isCas)&&isRest){//配置为cas模式，并且是rest请求,则从header里取租户，并判断租户是否存在，不存在则请求终止
			boolean isRealTenant = false;
			String casTenantId = request.getHeader("tenant_id");
			System.out.println("cas获取请求头租户信息："+casTenantId);
			if(StringUtils.isNotBlank(casTenantId)){
				tenant = client.findTenantById(casTenantId);
				System.out.println("cas查询租户信息："+tenant);
				if(tenant!=null){
					isRealTenant = true;
				}
			}
			if(!isRealTenant){
				String json  = "{\"success\":false,\"message\":\"tenant is null\"}";
				byte[] bytes = json.getBytes();
				// reset discards any buffered output and headers before the JSON error is written.
				response.reset();
				response.getOutputStream().write(bytes);
				response.getOutputStream().close();
				return;
			}
		}else{
			if(ConfigurationContants.CHOOSETENANT){
				//根据登录名所在租户跳转租户选择中心后，租户中心中跳转登录再重定向地址中含有logoutRequest参数，
				if(StringUtils.isNotBlank(request.getParameter("logoutRequest"))){
					filterChain.doFilter(request, response);
					return;
				}
				
				String queryParameter = request.getQueryString();
				String toUrl = currentURL;
				if(StringUtils.isNotBlank(queryParameter)){
					toUrl = currentURL+"?"+queryParameter;
					toUrl = URLEncoder.encode(toUrl,"UTF-8");
				}
				
				String tenantId = request.getParameter("tenant_id");
				String jump = request.getParameter("jump");
				String securityUrl = ConfigurationContants.SECURITY_SERVICEURL;
				if(tenantId==null){
					tenantId="";
				}
				String tenantCookieUrl = securityUrl+"/tenantinfo!getOrSaveTenantCookie.action?toUrl="+toUrl+"&tenant_id="+tenantId;//生成租户id和cookie的url
				String tenantInSession = "";
				// On CAS login URLs the session tenant is ignored, so tenantInSession stays "".
				if(!currentURL.contains("cas/login")){
					tenantInSession = (String) request.getSession().getAttribute("TENANT_FILTER_CURRENT_TENANTID");//租户隔离
				}
				if(StringUtils.isNotBlank(tenantId)){//租户id
					ThreadLocalContants.currentTenantId.set(tenantId);
					tenant = client.findTenantById(tenantId);
					if(tenant == null){//故意伪造的租户
						String result = "{\"success\":false,\"message\":\"无效租户\"}";
						ServletUtil.sendAsJson(response, result);
						return;			
					}
					// Session "t1" with tenant_id "t2" clears the attribute and the login state,
					// and leaves tenantInSession null, so the redirect below follows unless "jump"
					// is given.
					if(!isRest){//是rest请求时 不对session中的租户信息进行操作
						if(StringUtils.isBlank(tenantInSession)){
							request.getSession().setAttribute("TENANT_FILTER_CURRENT_TENANTID",tenantId);
						}else if(StringUtils.isNotBlank(tenantId)&&!tenantId.equals(tenantInSession)){
							//一次会话在不同浏览器窗口中访问不同包含租户id的url时
							request.getSession().setAttribute("TENANT_FILTER_CURRENT_TENANTID",null);//清空租户id
							tenantInSession = (String) request.getSession().getAttribute("TENANT_FILTER_CURRENT_TENANTID");
							LoginUtil.cleanLoginStatus(request, response);//清除登陆状态
						}
					}
				}else{// session中租户id 
					// A REST request falling back to the session sets only the id; its tenant
					// stays null.
					ThreadLocalContants.currentTenantId.set(tenantInSession);
					if(StringUtils.isNotBlank(tenantInSession)&&!isRest){
						tenant = client.findTenantById(tenantInSession);
					}
				}
				if(!isRest){
					// A non-blank "jump" parameter suppresses the redirect to the tenant-cookie
					// page.
					if(StringUtils.isBlank(jump)&&StringUtils.isBlank(tenantInSession)){
						response.sendRedirect(tenantCookieUrl);
						return;
					}
				}
			}else{
				String tenantId = request.getParameter("tenant_id");
				if(tenantId != null && !"".equals(tenantId)){
					tenant = client.findTenantById(tenantId);
					if(tenant == null){//故意伪造的租户
						String result = "{\"success\":false,\"message\":\"无效租户\"}";
						ServletUtil.sendAsJson(response, result);
						return;
					}
				}else{
					// Without a tenant_id parameter, the tenant of the logged-in user is used.
					tenant = LoginUtil.getLoginTenant(request);
				}
			}
		}
		//放入共享表
		Set<Map<String,Object>> tableData = new HashSet<Map<String,Object>>();
		if(tenant!=null&&!"".equals(tenant.getTenantId())){
			EhcacheUtil ehcacheUtil = EhcacheUtil.getInstance();
			// Cache key example: tenant "t1" and app "crm" give "TenantFilter_shareData_t1_crm".
			String cacheKey = "TenantFilter_shareData_"+tenant.getTenantId()+"_"+ConfigurationContants.APP_CODE;
			List<Map<String,Object>> shareData = (List<Map<String,Object>>) ehcacheUtil.get(cacheKey);
			if(shareData==null){
				shareData = client.findShareData(tenant.getTenantId(),ConfigurationContants.APP_CODE);
				ehcacheUtil.put(cacheKey, shareData);
			}
			if(shareData!=null){
				for (Map<String,Object> map : shareData) {
					String url = String.valueOf(map.get("url"));
					if(url!=null&&!"".equals(url)){
						// An entry is kept only when its url regex matches the whole request URL;
						// the Set drops equal maps.
						if(Pattern.matches(url, currentURL)){
							tableData.add(map) ;
						}
					}
				}
			}
		}
		// The tenant may be null, while tableData is always a set, possibly empty.
		ThreadLocalContants.tennatLocal.set(tenant);
		ThreadLocalContants.tennatShareTablesLocal.set(tableData);
		filterChain.doFilter(request, response);
		
		//清除一波
		clearTenantData();
	}
	
	private void clearTenantData(){
		ThreadLocalContants.tennatLocal.set(null);
		ThreadLocalContants.tennatShareTablesLocal.set(null);
		ThreadLocalContants.currentTenantId.set(null);
	}

}
