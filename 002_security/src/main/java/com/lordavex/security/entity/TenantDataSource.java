/*
 * Maps a tenant id string to a data source key and a RuleTableDataSource. It has no equals or
 * hashCode of its own, so instances compare by identity. Unknown JSON properties are skipped on
 * reading.
 */
package com.lordavex.security.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TenantDataSource {

	private Long id;

	private String tenantId;

	private String dataSourceKey;

	private RuleTableDataSource tenantDataSource;

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getDataSourceKey() {
		return dataSourceKey;
	}

	public void setDataSourceKey(String dataSourceKey) {
		this.dataSourceKey = dataSourceKey;
	}

	public RuleTableDataSource getTenantDataSource() {
		return tenantDataSource;
	}

	public void setTenantDataSource(RuleTableDataSource tenantDataSource) {
		this.tenantDataSource = tenantDataSource;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
