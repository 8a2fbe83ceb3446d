/*
 * Ties a resource to a data registration rule and a table, with a filter type, name and id. The
 * three links are marked for Jackson to ignore, and each getter returns null when its link equals
 * a freshly constructed object of that type. equals, hashCode and toString use only filterType,
 * name and id, so two rules that agree on those but point to different links are equal.
 */
package com.lordavex.security.entity;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties( ignoreUnknown = true )
public class ResourceDataRule  implements Serializable {

	// Fields    
	private static final long serialVersionUID = 5454155825314635342L;
	private String filterType;
	private String name;
	private Long id;
	
	@JsonIgnore
	private Resources resource;
	@JsonIgnore
	private DataResRegRule dataRule;
	@JsonIgnore
	private TableInfo tableinfo;
	
	
	public void setFilterType(String value) {
		this.filterType = value;
	}
	
	public String getFilterType() {
		return this.filterType;
	}
	
	
	public void setName(String value) {
		this.name = value;
	}
	
	public String getName() {
		return this.name;
	}
	
	
	public void setId(Long value) {
		this.id = value;
	}
	
	public Long getId() {
		return this.id;
	}
	
	public void setResource(Resources resources) {
        this.resource = resources;
    }
	
	/**
	 * A resource with only uiClass and ord set still equals new Resources(), because neither field
	 * is compared, so this returns null.
	 */
	public Resources getResource() {
		if(new Resources().equals(this.resource)){
    		return null;
    	}
        return this.resource;
    }
	
	public void setDataRule(DataResRegRule dataResRegRule) {
        this.dataRule = dataResRegRule;
    }
	
	/**
	 * Same check against a new DataResRegRule, so what counts as blank depends on the fields that
	 * class compares.
	 */
	public DataResRegRule getDataRule() {
		if(new DataResRegRule().equals(this.dataRule)){
    		return null;
    	}
        return this.dataRule;
    }
	
	public void setTableinfo(TableInfo tableInfo) {
        this.tableinfo = tableInfo;
    }
	
	public TableInfo getTableinfo() {
		if(new TableInfo().equals(this.tableinfo)){
    		return null;
    	}
        return this.tableinfo;
    }
	


	public String toString() {
		return new ToStringBuilder(this)
			.append("FilterType", getFilterType())			
			.append("Name", getName())			
			.append("Id", getId())			
			.toString();	
	}
	
	
	
	public int hashCode() {
		return new HashCodeBuilder()
			.append(getFilterType())
			.append(getName())
			.append(getId())
			.toHashCode();
	}
	
	/**
	 * instanceof is tested before identity, so a null argument returns false without reaching
	 * EqualsBuilder.
	 */
	public boolean equals(Object obj) {
		if (!( obj instanceof ResourceDataRule) )
			return false;
		if (this == obj)
			return true;
		ResourceDataRule other = (ResourceDataRule) obj;
		return new EqualsBuilder()
			.append(this.getFilterType(), other.getFilterType())
			.append(this.getName(), other.getName())
			.append(this.getId(), other.getId())
			.isEquals();
	}
	
	
}
