/*
 * Links one TenantDataShare to one TableInfo with include and exclude strings and their display
 * names. Equality and hashing use include, exclude, the share and the table, but not includeNames
 * or excludeNames.
 */
package com.lordavex.security.entity;

import java.io.Serializable;

public class TenantdatashareTableinfo implements Serializable {

	private static final long serialVersionUID = 5454155825314635342L;

	private String include;

	private String exclude;

	private String includeNames;

	private String excludeNames;

	private TenantDataShare tenantdatashare;

	private TableInfo tableinfo;

	public String getInclude() {
		return include;
	}

	public void setInclude(String include) {
		this.include = include;
	}

	public String getExclude() {
		return exclude;
	}

	public void setExclude(String exclude) {
		this.exclude = exclude;
	}

	public TenantDataShare getTenantdatashare() {
		return tenantdatashare;
	}

	public void setTenantdatashare(TenantDataShare tenantdatashare) {
		this.tenantdatashare = tenantdatashare;
	}

	public TableInfo getTableinfo() {
		return tableinfo;
	}

	public void setTableinfo(TableInfo tableinfo) {
		this.tableinfo = tableinfo;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass rather than instanceof, so only objects of exactly this class can be
		// equal.
		if (o == null || getClass() != o.getClass()) return false;

		TenantdatashareTableinfo that = (TenantdatashareTableinfo) o;

		if (include != null ? !include.equals(that.include) : that.include != null) return false;
		if (exclude != null ? !exclude.equals(that.exclude) : that.exclude != null) return false;
		// TenantDataShare keeps Object's equals, so this matches only when both hold the same
		// share object. tableinfo below uses TableInfo's field-based equals.
		if (tenantdatashare != null ? !tenantdatashare.equals(that.tenantdatashare) : that.tenantdatashare != null)
			return false;
		return tableinfo != null ? tableinfo.equals(that.tableinfo) : that.tableinfo == null;

	}

	@Override
	public int hashCode() {
		// Combines the four fields with multiplier 31, counting null as 0. For example, include
		// "a" (hash 97) with the rest null gives 97, then 3007, 93217 and finally 2889727. Larger
		// values wrap around in int arithmetic.
		int result = include != null ? include.hashCode() : 0;
		result = 31 * result + (exclude != null ? exclude.hashCode() : 0);
		result = 31 * result + (tenantdatashare != null ? tenantdatashare.hashCode() : 0);
		result = 31 * result + (tableinfo != null ? tableinfo.hashCode() : 0);
		return result;
	}

	public String getIncludeNames() {
		return includeNames;
	}

	public void setIncludeNames(String includeNames) {
		this.includeNames = includeNames;
	}

	public String getExcludeNames() {
		return excludeNames;
	}

	public void setExcludeNames(String excludeNames) {
		this.excludeNames = excludeNames;
	}
}
