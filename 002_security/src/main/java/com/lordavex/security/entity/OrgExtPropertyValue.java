/*
 * Stores one value of an extended property for an organization: id, value and name, plus links to
 * the property definition and the organization, both marked for Jackson to ignore. Equality rests
 * on id and propertyValue alone; propertyName and the links play no part in equals, hashCode or
 * toString. Each link getter hides a linked object that equals a newly constructed one of its
 * type.
 */
package com.lordavex.security.entity;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties( ignoreUnknown = true )
public class OrgExtPropertyValue  implements Serializable {

	// Fields    
	private static final long serialVersionUID = 5454155825314635342L;
	private Long id;
	private String propertyValue;
	private String propertyName;

	@JsonIgnore
	private ExtPropertyDefine extProperty;
	@JsonIgnore
	private Orginfo org;
	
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
	
	public  void setExtProperty(ExtPropertyDefine extPropertyDefine) {
        this.extProperty = extPropertyDefine;
    }
	
	public ExtPropertyDefine getExtProperty() {
		// Returns null when the definition equals a fresh ExtPropertyDefine, so a placeholder in
		// its default state reads as missing.
		if(new ExtPropertyDefine().equals(this.extProperty)){
    		return null;
    	}
        return this.extProperty;
    }
	
	public  void setOrg(Orginfo orginfo) {
        this.org = orginfo;
    }
	
	public Orginfo getOrg() {
		if(new Orginfo().equals(this.org)){
    		return null;
    	}
        return this.org;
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
	 * Two values with the same id and propertyValue but different names or organizations are
	 * equal, so a HashSet keeps only one of them.
	 */
	public boolean equals(Object obj) {
		if (!( obj instanceof OrgExtPropertyValue) )
			return false;
		if (this == obj)
			return true;
		OrgExtPropertyValue other = (OrgExtPropertyValue) obj;
		return new EqualsBuilder()
			.append(this.getId(), other.getId())
			.append(this.getPropertyValue(), other.getPropertyValue())
			.isEquals();
	}
	
	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}
	
}
