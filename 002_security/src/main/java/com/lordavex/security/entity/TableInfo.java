/*
 * Describes one table as a plain bean: its application code, table name, display name, id column,
 * and the columns that hold a row's name and parent. It also carries a data source and the rule
 * and tenant-share sets that point at it. Equality, hashing and toString use the same seven scalar
 * fields, so the data source and the sets never affect comparison. getDataSource hides a data
 * source equal to a freshly built RuleTableDataSource.
 */
package com.lordavex.security.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * TableInfo entity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TableInfo implements Serializable {

	// Fields
	private static final long serialVersionUID = 5454155825314635342L;
	private Long id;
	private String appCode;
	private String tableName;
	private String showName;
	private String tableId;
	private String nameField;
	private String parentField;
	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public void setTableName(String value) {
		this.tableName = value;
	}

	public String getTableName() {
		return this.tableName;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setTableId(String value) {
		this.tableId = value;
	}

	public String getTableId() {
		return this.tableId;
	}

	public String getNameField() {
		return nameField;
	}

	public void setNameField(String nameField) {
		this.nameField = nameField;
	}

	public String getParentField() {
		return parentField;
	}

	public void setParentField(String parentField) {
		this.parentField = parentField;
	}

	/**
	 * Kept out of JSON, as are the other rule and share sets below. setDataResRegRules stores the
	 * raw Set it is given as is.
	 */
	@JsonIgnore
	private Set<DataResRegRule> dataResRegRules = new HashSet<DataResRegRule>(0);

	public void setDataResRegRules(Set dataResRegRule) {
		this.dataResRegRules = dataResRegRule;
	}

	public Set<DataResRegRule> getDataResRegRules() {
		return this.dataResRegRules;
	}

	@JsonIgnore
	private Set<DataResRegRule> secondDataRules = new HashSet<DataResRegRule>(0);
	/**
	 * Unlike the other sets, this one starts null, so callers of getTenantdatashareTableinfos must
	 * handle null until a set is assigned.
	 */
	@JsonIgnore
	private Set<TenantdatashareTableinfo> tenantdatashareTableinfos;

	public Set<DataResRegRule> getSecondDataRules() {
		return secondDataRules;
	}

	public void setSecondDataRules(Set<DataResRegRule> secondDataRules) {
		this.secondDataRules = secondDataRules;
	}

	public Set<TenantdatashareTableinfo> getTenantdatashareTableinfos() {
		return tenantdatashareTableinfos;
	}

	public void setTenantdatashareTableinfos(Set<TenantdatashareTableinfo> tenantdatashareTableinfos) {
		this.tenantdatashareTableinfos = tenantdatashareTableinfos;
	}

	private RuleTableDataSource dataSource;

	public void setDataSource(RuleTableDataSource ruleTableDataSource) {
		this.dataSource = ruleTableDataSource;
	}

	/**
	 * Returns null when the stored source equals a new RuleTableDataSource, as judged by that
	 * class's equals. Otherwise it returns the stored value unchanged.
	 */
	public RuleTableDataSource getDataSource() {
		if (new RuleTableDataSource().equals(dataSource)) {
			return null;
		} else {
			return dataSource;
		}
	}

	@JsonIgnore
	private Set<ResourceDataRule> resourceDataRules = new HashSet<ResourceDataRule>(0);

	public void setResourceDataRules(Set resourceDataRule) {
		this.resourceDataRules = resourceDataRule;
	}

	public Set<ResourceDataRule> getResourceDataRules() {
		return this.resourceDataRules;
	}

	public String toString() {
		return new ToStringBuilder(this)
				.append("Id", getId())
				.append("TableName", getTableName())
				.append("TableId", getTableId())
				.append("AppCode", getAppCode())
				.append("ShowName", getShowName())
				.append("nameField", getNameField())
				.append("parentField", getParentField())
				.toString();
	}

	/**
	 * Any field added to equals must be added here too. With all seven fields null, two TableInfo
	 * objects hash and compare equal.
	 */
	public int hashCode() {
		return new HashCodeBuilder()
				.append(getId())
				.append(getTableName())
				.append(getTableId())
				.append(getAppCode())
				.append(getShowName())
				.append(getNameField())
				.append(getParentField())
				.toHashCode();
	}

	/**
	 * instanceof admits subclasses, and the identity check after it only shortcuts the comparison.
	 * Every one of the seven fields must match, with null matching null.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof TableInfo))
			return false;
		if (this == obj)
			return true;
		TableInfo other = (TableInfo) obj;
		return new EqualsBuilder()
				.append(getId(), other.getId())
				.append(getTableName(), other.getTableName())
				.append(getTableId(), other.getTableId())
				.append(getAppCode(), other.getAppCode())
				.append(getShowName(), other.getShowName())
				.append(getNameField(), other.getNameField())
				.append(getParentField(), other.getParentField())
				.isEquals();
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}
}
