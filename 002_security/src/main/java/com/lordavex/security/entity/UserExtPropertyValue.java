/*
 * Holds one user's value for one extended property definition, with an optional property name. The
 * user and definition links are kept out of JSON, and their getters hide a linked object equal to
 * a freshly built one. Equality and hashing use only id and propertyValue.
 */
package com.lordavex.security.entity;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * UserExtPropertyValue entity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserExtPropertyValue implements Serializable {

	// Fields
	private static final long serialVersionUID = 5454155825314635342L;
	private Long id;
	private String propertyValue;
	private String propertyName;
	@JsonIgnore
	private Userinfo user;
	@JsonIgnore
	private ExtPropertyDefine extProperty;
	
	/** default constructor */
	public UserExtPropertyValue() {
	}
	
	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}
	
	public void setPropertyValue(String value) {
		this.propertyValue = value;
	}

	public String getPropertyValue() {
		return this.propertyValue;
	}

	public void setUser(Userinfo userinfo) {
		this.user = userinfo;
	}

	/**
	 * Returns null when the user equals a new Userinfo, as judged by Userinfo's equals. Any other
	 * stored value is returned as is.
	 */
	public Userinfo getUser() {
		if (new Userinfo().equals(user)) {
			return null;
		} else {
			return user;
		}
	}

	public void setExtProperty(ExtPropertyDefine extPropertyDefine) {
		this.extProperty = extPropertyDefine;
	}

	/**
	 * Same rule as getUser, judged by ExtPropertyDefine's equals.
	 */
	public ExtPropertyDefine getExtProperty() {
		if (new ExtPropertyDefine().equals(extProperty)) {
			return null;
		} else {
			return extProperty;
		}
	}
	
	
	public String toString() {
		return new ToStringBuilder(this)
			.append("Id", getId())
			.append("PropertyValue", getPropertyValue())
			.toString();
	}

	public int hashCode() {
		return new HashCodeBuilder()
			.append(getId())
			.append(getPropertyValue())
			.toHashCode();
	}

	/**
	 * Neither the user, the definition nor propertyName is compared. Two unsaved values with null
	 * ids and the same value text are therefore equal, and a HashSet keeps just one of them.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof UserExtPropertyValue))
			return false;
		if (this == obj)
			return true;
		UserExtPropertyValue other = (UserExtPropertyValue) obj;
		return new EqualsBuilder()
			.append(getId(), other.getId())
			.append(getPropertyValue(), other.getPropertyValue())
			.isEquals();
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

}
