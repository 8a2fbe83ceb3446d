/*
 * Records one share of a resource from a source tenant to a set of target tenants, with the
 * per-table include and exclude entries for it. It does not override equals or hashCode, so it
 * compares by identity. TenantdatashareTableinfo's equality and hashing therefore depend on which
 * share object it holds.
 */
package com.lordavex.security.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * TenantDataShare entity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TenantDataShare implements Serializable {

	// Fields
	private static final long serialVersionUID = 5454155825314635342L;
	private Long id;
	private String appCode;
	@JsonIgnore
	private Resources resource;
	@JsonIgnore
	private Tenantinfo srcTenant;

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public void setResource(Resources resources) {
		this.resource = resources;
	}

	/**
	 * Returns null when the resource equals a new Resources, as judged by that class's equals.
	 */
	public Resources getResource() {
		if (new Resources().equals(resource)) {
			return null;
		} else {
			return resource;
		}
	}

	public Tenantinfo getSrcTenant() {
		return srcTenant;
	}

	public void setSrcTenant(Tenantinfo srcTenant) {
		this.srcTenant = srcTenant;
	}

	@JsonIgnore
	private Set<Tenantinfo> descTenantinfos = new HashSet<Tenantinfo>(0);
	/**
	 * Not ignored in JSON, unlike the other links, and null until set.
	 */
	private Set<TenantdatashareTableinfo> tenantdatashareTableinfos;

	public Set<Tenantinfo> getDescTenantinfos() {
		return descTenantinfos;
	}

	public void setDescTenantinfos(Set<Tenantinfo> descTenantinfos) {
		this.descTenantinfos = descTenantinfos;
	}

	public Set<TenantdatashareTableinfo> getTenantdatashareTableinfos() {
		return tenantdatashareTableinfos;
	}

	public void setTenantdatashareTableinfos(Set<TenantdatashareTableinfo> tenantdatashareTableinfos) {
		this.tenantdatashareTableinfos = tenantdatashareTableinfos;
	}
}
