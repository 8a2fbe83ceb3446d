/*
 * Plain serializable bean with a Long resource id and two string master fields, read and written
 * through getters and setters; Jackson ignores unknown JSON properties when binding it.
 */
package com.lordavex.security.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Permission entity.
 */
@JsonIgnoreProperties( ignoreUnknown = true )
public class Permission implements Serializable {
	private static final long serialVersionUID = 5454155825314635342L;

	/**
	 * Boxed, so an absent resource id stays null rather than 0.
	 */
	private Long resourceId;

	private String masterType;

	private String masterValue;

	public Long getResourceId() {
		return resourceId;
	}

	public void setResourceId(Long resourceId) {
		this.resourceId = resourceId;
	}

	public String getMasterType() {
		return masterType;
	}

	public void setMasterType(String masterType) {
		this.masterType = masterType;
	}

	public String getMasterValue() {
		return masterValue;
	}

	public void setMasterValue(String masterValue) {
		this.masterValue = masterValue;
	}
}
