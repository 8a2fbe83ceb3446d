/*
 * Sends organisation searches to the security service's REST endpoint /org/list. The first
 * RestCommon built creates a static WebClient at SECURITY_SERVICEURL + "/rest" with a Jackson JSON
 * provider, and later instances reuse it; each request runs on its own copy derived from it.
 */
package com.lordavex.security.client;

import com.lordavex.security.common.ConfigurationContants;
import com.lordavex.security.entity.Orginfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.jaxrs.JacksonJsonProvider;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class RestCommon{
	
	private static Logger log= Logger.getLogger(RestCommon.class);
	
	/**
	 * Shared by all instances and set only while null, so the first construction fixes the base
	 * address.
	 */
	static WebClient webClient;
	public RestCommon(){
		if (webClient == null) {
			String baseAddress = ConfigurationContants.SECURITY_SERVICEURL + "/rest";
			List<Object> providerList = new ArrayList<Object>();
			providerList.add(new JacksonJsonProvider());
			webClient = WebClient.create(baseAddress, providerList)
					.accept("application/json").type("application/json");
		}
		
	}
	
	public List<Orginfo> findOrgByCondition(Map<String, Object> condition,Long userId,String tenantId){
		ObjectMapper mapper = new ObjectMapper();
		String conditionString = "";
		try
		{
			// A null or empty condition leaves cond empty; a map such as {search=a, limit=2}
			// becomes {"search":"a","limit":2}.
			if(condition!=null&&condition.size()>0)conditionString = mapper.writeValueAsString(condition);
		} catch (JsonGenerationException e)
		{
			// Serialisation errors are only logged; the request still goes out with cond left
			// empty.
			log.error("error", e);
		} catch (JsonMappingException e)
		{
			log.error("error", e);
		} catch (IOException e)
		{
			log.error("error", e);
		}
		List<Orginfo> list = new ArrayList<Orginfo>();
		WebClient client = WebClient.fromClient(webClient).path("/org/list").replaceQueryParam("cond", conditionString);
		// A userId of 0 or below is treated like null, so restAuthUserId is not added.
		if(userId!=null&&userId>0)client.replaceQueryParam("restAuthUserId", userId);
		if (tenantId!=null)client.replaceQueryParam("tenant_id", tenantId);
		client = client.accept("application/json").type("application/json");
		try {
			list = client.get(new GenericType<List<Orginfo>>(){});
		} finally {
			// Closes only this per-call copy, also when the call fails; the shared client stays open.
			client.close();
		}
		return list;
		
	}

}
