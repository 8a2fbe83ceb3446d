/*
 * Fetches a protected page for the logged-in user by single sign-on. doHttpGet and doHttpPost each
 * read the ticket-granting value stored under the session attribute "tgt". Each posts it to
 * ConfigurationContants.casUrl + "/v2/tickets/<tgt>" with the target url as "service", then
 * appends the response body to the target url as a ticket. Both build a fresh HttpClient with its
 * own cookie store per call, so cookies are shared only between the two requests of one call. The
 * second response is returned to the caller; null comes back when url, request or tgt is missing.
 */
package com.lordavex.security.util;

import com.lordavex.security.common.ConfigurationContants;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class CasHttpClient {
	private static Logger log = Logger.getLogger(CasHttpClient.class);
	
	public static HttpResponse doHttpGet(String url, HttpServletRequest request, String tenantId, Map<String, Object> params) {
		BasicCookieStore cookieStore = new BasicCookieStore();
		CloseableHttpClient httpclient = HttpClients.custom().setDefaultCookieStore(cookieStore).build();		
		if(!StringUtils.isBlank(url) && request != null) {
			String tgt = (String) request.getSession().getAttribute("tgt");
			if(StringUtils.isBlank(tgt)) {
				return null;
			}
			CloseableHttpResponse response1 = null;
			CloseableHttpResponse response = null;
			String LoginURL = ConfigurationContants.casUrl+"/v2/tickets/"+tgt;  
			//请求URI 
			HttpUriRequest login = RequestBuilder.post(LoginURL).addParameter("service", url).build();
			// tenant_id goes as a header on the ticket request and, below, as a query parameter on
			// the target request, both only when tenantId is non-blank.
			if(StringUtils.isNotBlank(tenantId)) {
				login.setHeader("tenant_id", tenantId);				
			}
			login.setHeader("Content-Type", "application/x-www-form-urlencoded");
			
			try {
				//用tgt获取ticket
				response1 = httpclient.execute(login);
				HttpEntity entity1 = response1.getEntity();
				System.out.println("login get: " + response1.getStatusLine());
				// The whole body, read as UTF-8, is taken as the ticket and appended to the url
				// exactly as the server sent it.
				String temp = EntityUtils.toString(entity1,"utf-8");
				if (entity1 != null) {
					System.out.println("----CasHttpClient 获取cas ticket----");
				}
				String redirect_url = url+"?ticket="+temp;
				if(StringUtils.isNotBlank(tenantId)) {
					redirect_url = redirect_url + "&tenant_id="+tenantId;
				}
				List<NameValuePair> listParams = new ArrayList<NameValuePair>();
				if(params != null && params.size()>0){
					for (Map.Entry<String, Object> e : params.entrySet()) {
						listParams.add(new BasicNameValuePair(e.getKey(), e.getValue().toString()));
					}
				}
				HttpUriRequest redirect = null;
				if(listParams != null && listParams.size()>0) {
		            // For a GET, RequestBuilder puts these pairs into the URI's query string after
		            // the ticket and tenant_id already written into redirect_url.
		            redirect = RequestBuilder.get(redirect_url).addParameters(listParams.toArray(new NameValuePair[0])).build();
				} else {
					redirect = RequestBuilder.get(redirect_url).build();
				}
				
				// Releases the ticket response's content before the same client sends the second
				// request.
				EntityUtils.consume(entity1); 
				
				//获取ST, 并重定向
				response = httpclient.execute(redirect);	
				if (response.getEntity() != null) {
					// BufferedHttpEntity copies the body into memory, so the caller can still read
					// it after response1 and the client are closed below.
					response.setEntity(new BufferedHttpEntity(response.getEntity()));
				}
				response1.close();
				httpclient.close();
			} catch (IOException e) {
				// The error is logged and response is returned as far as it got: null when the
				// failure came before the second request returned.
				log.error("error",e);
			}
			return response;
		}
		return null;
	}
	
	/**
	 * Same ticket exchange as doHttpGet, but the target request is a body-less POST with every
	 * parameter URL-encoded as UTF-8 in the query string ahead of the ticket. Example: params {q=a
	 * b}, ticket "ST-1", tenantId "t1" give url + "?q=a+b&ticket=ST-1&tenant_id=t1".
	 */
	public static HttpResponse doHttpPost(String url, HttpServletRequest request, String tenantId, Map<String, Object> params) {
		BasicCookieStore cookieStore = new BasicCookieStore();
		CloseableHttpClient httpclient = HttpClients.custom().setDefaultCookieStore(cookieStore).build();		
		if(!StringUtils.isBlank(url) && request != null) {
			String tgt = (String) request.getSession().getAttribute("tgt");
			if(StringUtils.isBlank(tgt)) {
				return null;
			}
			CloseableHttpResponse response1 = null;
			CloseableHttpResponse response = null;
			String LoginURL = ConfigurationContants.casUrl+"/v2/tickets/"+tgt;  
			//请求URI 
			HttpUriRequest login = RequestBuilder.post(LoginURL).addParameter("service", url).build();
			if(StringUtils.isNotBlank(tenantId)) {
				login.setHeader("tenant_id", tenantId);				
			}
			login.setHeader("Content-Type", "application/x-www-form-urlencoded");
			
			try {
				//用tgt获取ticket
				response1 = httpclient.execute(login);
				HttpEntity entity1 = response1.getEntity();
				System.out.println("login get: " + response1.getStatusLine());
				String temp = EntityUtils.toString(entity1,"utf-8");
				if (entity1 != null) {
					System.out.println("----CasHttpClient 获取cas ticket----");
				}
				StringBuffer sb = new StringBuffer();
				if(params != null) {
					for (Map.Entry<String, Object> e : params.entrySet()) {
						sb.append(URLEncoder.encode(e.getKey(), "UTF-8"));
						sb.append("=");
						sb.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
						sb.append("&");
					}
					// 去掉末尾多余的&
					if(sb.length()>0) {
						sb.setLength(sb.length()-1);
					}
				}
				String redirect_url = "";
				// With no params the url carries only the ticket, so "?" comes before ticket
				// instead of "&".
				if(sb != null && sb.length()>0) {
					redirect_url = url+"?"+sb.toString() + "&ticket="+temp;
				} else {
					redirect_url = url+"?ticket="+temp;
				}
				if(StringUtils.isNotBlank(tenantId)) {
					redirect_url = redirect_url + "&tenant_id="+tenantId;
				}
				EntityUtils.consume(entity1);
				HttpUriRequest redirect = RequestBuilder.post(redirect_url).build();
				//获取ticket, 并重定向
				response = httpclient.execute(redirect);	
				if (response.getEntity() != null) {
					response.setEntity(new BufferedHttpEntity(response.getEntity()));
				}
				response1.close();
				httpclient.close();
			} catch (IOException e) {
				log.error("error",e);
			}
			return response;
		}
		return null;
	}
	
	/**
	 * Runs the GET ticket exchange once against fixed URLs with tenant "tenant_system". It prints
	 * the ticket, the final url, both status lines and the page body.
	 */
	public static void main(String[] args) throws IOException {
		BasicCookieStore cookieStore = new BasicCookieStore();
		CloseableHttpClient httpclient = HttpClients.custom().setDefaultCookieStore(cookieStore).build();		
		CloseableHttpResponse response2 = null;
		CloseableHttpResponse response1 = null;
		String MainURL = "https://sso.example/portal/";   
		String LoginURL = "https://sso.example/cas/v1/tickets/TGT-PLACEHOLDER"; 
		//请求URI 
		HttpUriRequest login = RequestBuilder.post(LoginURL).addParameter("service", MainURL).build();
		login.setHeader("tenant_id", "tenant_system");
		login.setHeader("Content-Type", "application/x-www-form-urlencoded");
		
		//用tgt获取ticket
		response1 = httpclient.execute(login);
		HttpEntity entity1 = response1.getEntity();
		System.out.println("login get: " + response1.getStatusLine());
		String temp = EntityUtils.toString(entity1,"utf-8");
		if (entity1 != null) {
			System.out.println(temp);
		}
		
		String redirect_url = MainURL+"?ticket="+temp+"&tenant_id=tenant_system";
		System.out.println("redirect_url :"+redirect_url);
		EntityUtils.consume(entity1); 
		HttpUriRequest redirect = RequestBuilder.get(redirect_url).build();
		
		//获取ST, 并重定向
		response2 = httpclient.execute(redirect);
		System.out.println("login get: " + response2.getStatusLine());
		HttpEntity entity2 = response2.getEntity();
		if (entity2 != null) {
		    System.out.println(EntityUtils.toString(entity2,"utf-8"));//响应主体
		}
		response1.close();
		response2.close();
		httpclient.close();
		
	}		
}
