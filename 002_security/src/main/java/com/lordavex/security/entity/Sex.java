/*
 * Holds one sex value with its code, id and name, plus the users linked to it, which are kept out
 * of JSON. Equality and hashing use sexCode, id and sexName together, so two unsaved entries with
 * null ids and the same code and name compare equal.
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
 * Sex entity.
 */
@JsonIgnoreProperties(ignoreUnknown = true,value = {"hibernateLazyInitializer", "handler"} )
public class Sex implements Serializable {

	// Fields
	private static final long serialVersionUID = 5454155825314635342L;
	private Long sexCode;
	private Long id;
	private String sexName;

	// Constructors

	/** default constructor */
	public Sex() {
	}

	public void setSexCode(Long value) {
		this.sexCode = value;
	}

	public Long getSexCode() {
		return this.sexCode;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setSexName(String value) {
		this.sexName = value;
	}

	public String getSexName() {
		return this.sexName;
	}

	@JsonIgnore
	private Set<Userinfo> userinfos = new HashSet<Userinfo>(0);

	// Stores the given raw Set itself, so later changes to that set show up here.
	public void setUserinfos(Set userinfo) {
		this.userinfos = userinfo;
	}

	public Set<Userinfo> getUserinfos() {
		return this.userinfos;
	}

	public String toString() {
		return new ToStringBuilder(this)
				.append("SexCode", getSexCode())
				.append("Id", getId())
				.append("SexName", getSexName())
				.toString();
	}

	// Hashes the same three fields that equals compares. A field added to one must be added to the
	// other, or hashed sets stop finding entries.
	public int hashCode() {
		return new HashCodeBuilder()
				.append(getSexCode())
				.append(getId())
				.append(getSexName())
				.toHashCode();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Sex))
			return false;
		if (this == obj)
			return true;
		Sex other = (Sex) obj;
		return new EqualsBuilder()
				.append(getSexCode(), other.getSexCode())
				.append(getId(), other.getId())
				.append(getSexName(), other.getSexName())
				.isEquals();
	}
}
