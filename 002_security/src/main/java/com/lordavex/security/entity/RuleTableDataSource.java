package com.lordavex.security.entity;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * RuleTableDataSource entity. equals compares id only, so one without an id equals a new
 * RuleTableDataSource and reads as no data source.
 */
@JsonIgnoreProperties( ignoreUnknown = true )
public class RuleTableDataSource implements Serializable {
	private static final long serialVersionUID = 5454155825314635342L;
	private Long id;

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public int hashCode() {
		return new HashCodeBuilder().append(getId()).toHashCode();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof RuleTableDataSource))
			return false;
		return new EqualsBuilder().append(getId(), ((RuleTableDataSource) obj).getId()).isEquals();
	}
}
