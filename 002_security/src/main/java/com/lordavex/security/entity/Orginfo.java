/*
 * Holds an organisation id, name and path as a bean for Jackson, which skips unknown properties
 * and the two proxy properties named in the annotation.
 */
package com.lordavex.security.entity;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Orginfo entity.
 */
@JsonIgnoreProperties(ignoreUnknown = true,value = {"hibernateLazyInitializer", "handler"} )
public class Orginfo implements Serializable {
	// Fields
	private static final long serialVersionUID = 5454155825314635342L;
	private String id;
	private String orgName;
	private String path;

	/** default constructor */
	public Orginfo() {
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getId() {
		return this.id;
	}

	public void setOrgName(String value) {
		this.orgName = value;
	}

	public String getOrgName() {
		return this.orgName;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return this.path;
	}

	// Uses the same two fields as equals, so equal objects hash alike; path is left out of both.
	public int hashCode() {
		return new HashCodeBuilder()
				.append(getId())
				.append(getOrgName())
				.toHashCode();
	}

	public boolean equals(Object obj) {
		// The instanceof test comes first, so null and other types give false before the identity
		// shortcut; records that differ only in path compare equal.
		if (!(obj instanceof Orginfo))
			return false;
		if (this == obj)
			return true;
		Orginfo other = (Orginfo) obj;
		return new EqualsBuilder()
				.append(getId(), other.getId())
				.append(getOrgName(), other.getOrgName())
				.isEquals();
	}
}
