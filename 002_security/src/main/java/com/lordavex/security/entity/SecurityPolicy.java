/*
 * Bean holding one URL string, bound by Jackson with unknown properties ignored; unlike most
 * sibling entities it is not Serializable.
 */
package com.lordavex.security.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * SecurityPolicy entity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SecurityPolicy {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
