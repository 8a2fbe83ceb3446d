/*
 * Holds a master type (code, name, order and id) with a set of permissions that Jackson is told to
 * ignore. equals, hashCode and toString all work from the four scalar fields, so the permission
 * set never affects equality, hashing or output.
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

@JsonIgnoreProperties( ignoreUnknown = true )
public class MasterType  implements Serializable {

	// Fields    
	private static final long serialVersionUID = 5454155825314635342L;
	private String masterCode;
	private String masterName;
	private Integer ord;
	private Long id;
	
	public void setMasterCode(String value) {
		this.masterCode = value;
	}
	
	public String getMasterCode() {
		return this.masterCode;
	}
	
	
	public void setMasterName(String value) {
		this.masterName = value;
	}
	
	public String getMasterName() {
		return this.masterName;
	}
	
	
	public void setOrd(Integer value) {
		this.ord = value;
	}
	
	public Integer getOrd() {
		return this.ord;
	}
	
	
	public void setId(Long value) {
		this.id = value;
	}
	
	public Long getId() {
		return this.id;
	}
	

    @JsonIgnore
    private Set<Permission> permissions = new HashSet<Permission>(0);

    public Set<Permission> getPermissions() {
		return permissions;
	}

	
	public void setPermissions(Set<Permission> permissions) {
		this.permissions = permissions;
	}

	public String toString() {
		return new ToStringBuilder(this)
			.append("MasterCode", getMasterCode())			
			.append("MasterName", getMasterName())			
			.append("Ord", getOrd())			
			.append("Id", getId())			
			.toString();	
	}
	
	
	
	public int hashCode() {
		return new HashCodeBuilder()
			.append(getMasterCode())
			.append(getMasterName())
			.append(getOrd())
			.append(getId())
			.toHashCode();
	}
	
	/**
	 * The instanceof test runs first, so null and other types give false. Each of the four fields
	 * is then compared, with null matching null: for example, two types with null code and name,
	 * ord 1 and id 5 are equal.
	 */
	public boolean equals(Object obj) {
		if (!( obj instanceof MasterType) )
			return false;
		if (this == obj)
			return true;
		MasterType other = (MasterType) obj;
		return new EqualsBuilder()
			.append(this.getMasterCode(), other.getMasterCode())
			.append(this.getMasterName(), other.getMasterName())
			.append(this.getOrd(), other.getOrd())
			.append(this.getId(), other.getId())
			.isEquals();
	}
	
	
}
