/*
 * Defines one extended property: its code, name and data type, how it is shown, the code table it
 * draws values from, and its ordering. Definitions form a tree, through the children set and the
 * parent's code held in parentExtCode. The stored values that belong to a definition are held in a
 * set that JSON skips. equals, hashCode and toString use only the twelve scalar fields listed in
 * them. So ruleId, extType, parentExtCode, children and the value set do not affect identity.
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
 * Unknown JSON properties are ignored rather than causing a bind failure.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtPropertyDefine  implements Serializable {
	private static final long serialVersionUID = 5454155825314635342L;
	private Long id;
	private String propName;
	private String propCode;
	private String propDataType;
	private Long ruleId;
	private String showMode;
	private String codeTable;
	private String codeKey;
	private String codeDesc;
	private String codeOrd;
	private Boolean multi;
	private Boolean isNull;
	private Long extOrd;
	/**
	 * Stored as free text; callers compare it as a string.
	 */
	private String extType;  //自定义属性还是动态数据字段
	private String parentExtCode;
	/**
	 * Not initialized, so getChildren returns null until a set is assigned, unlike the value set,
	 * which starts empty.
	 */
	private Set<ExtPropertyDefine> children;
	

	/**
	 * @return the children
	 */
	public Set<ExtPropertyDefine> getChildren() {
		return children;
	}
	/**
	 * @param children the children to set
	 */
	public void setChildren(Set<ExtPropertyDefine> children) {
		this.children = children;
	}
	public void setId(Long value) {
		this.id = value;
	}
	
	public Long getId() {
		return this.id;
	}
	
	public void setPropName(String value) {
		this.propName = value;
	}
	
	public String getPropName() {
		return this.propName;
	}
	
	public void setPropCode(String value) {
		this.propCode = value;
	}
	
	public String getPropCode() {
		return this.propCode;
	}
	
	public void setPropDataType(String value) {
		this.propDataType = value;
	}
	
	public String getPropDataType() {
		return this.propDataType;
	}
	
	public void setShowMode(String value) {
		this.showMode = value;
	}
	
	public String getShowMode() {
		return this.showMode;
	}
	
	public void setCodeTable(String value) {
		this.codeTable = value;
	}
	
	public String getCodeTable() {
		return this.codeTable;
	}
	
	public void setCodeKey(String value) {
		this.codeKey = value;
	}
	
	public String getCodeKey() {
		return this.codeKey;
	}
	
	public void setCodeDesc(String value) {
		this.codeDesc = value;
	}
	
	public String getCodeDesc() {
		return this.codeDesc;
	}
	
	public void setCodeOrd(String value) {
		this.codeOrd = value;
	}
	
	public String getCodeOrd() {
		return this.codeOrd;
	}
	
	public void setMulti(Boolean value) {
		this.multi = value;
	}
	
	public Boolean getMulti() {
		return this.multi;
	}
	
	public void setIsNull(Boolean value) {
		this.isNull = value;
	}
	
	public Boolean getIsNull() {
		return this.isNull;
	}
	
	public void setExtOrd(Long value) {
		this.extOrd = value;
	}
	
	public Long getExtOrd() {
		return this.extOrd;
	}
	public String getExtType() {
		return extType;
	}
	public void setExtType(String extType) {
		this.extType = extType;
	}
	// Collections 

	/** 
	 * all user ext property value
	 */	 
	@JsonIgnore
	private Set<UserExtPropertyValue> userExtPropertyValues = new HashSet<UserExtPropertyValue>(0);
			
	/**
	 * Takes a raw Set, so mistyped elements are caught only when read as UserExtPropertyValue.
	 */
	public void setUserExtPropertyValues(Set userExtPropertyValue) {
				this.userExtPropertyValues = userExtPropertyValue;
				}
			
	public Set<UserExtPropertyValue> getUserExtPropertyValues() {
				return userExtPropertyValues;
				}
		
	
	
	/**
	 * Covers the same twelve fields as equals and skips the sets, so printing does not walk child
	 * definitions or values.
	 */
	public String toString() {
        return new ToStringBuilder(this)
			.append("Id",getId())
			.append("PropName",getPropName())
			.append("PropCode",getPropCode())
			.append("PropDataType",getPropDataType())
			.append("ShowMode",getShowMode())
			.append("CodeTable",getCodeTable())
			.append("CodeKey",getCodeKey())
			.append("CodeDesc",getCodeDesc())
			.append("CodeOrd",getCodeOrd())
			.append("Multi",getMulti())
			.append("IsNull",getIsNull())
			.append("ExtOrd",getExtOrd())
			.toString();
		}
	
     /**
      * Built from the same twelve fields as equals, so equal definitions share a hash code.
      * Changing any of them while the object sits in a children set, or any other hash set, can
      * hide it from lookups.
      */
     public int hashCode() {
        return new HashCodeBuilder()
			.append(getId())
			.append(getPropName())
			.append(getPropCode())
			.append(getPropDataType())
			.append(getShowMode())
			.append(getCodeTable())
			.append(getCodeKey())
			.append(getCodeDesc())
			.append(getCodeOrd())
			.append(getMulti())
			.append(getIsNull())
			.append(getExtOrd())
			.toHashCode();
		}
	
     /**
      * Two definitions can be equal while having different ruleId, extType, parent code or
      * children, since those fields are not compared.
      */
     public boolean equals(Object obj) {
          // A null argument fails instanceof and returns false.
          if(obj instanceof ExtPropertyDefine == false) return false;
             if(this == obj) return true;
                ExtPropertyDefine other = (ExtPropertyDefine)obj;
                    return new EqualsBuilder()
							.append(getId(),other.getId())
							.append(getPropName(),other.getPropName())
							.append(getPropCode(),other.getPropCode())
							.append(getPropDataType(),other.getPropDataType())
							.append(getShowMode(),other.getShowMode())
							.append(getCodeTable(),other.getCodeTable())
							.append(getCodeKey(),other.getCodeKey())
							.append(getCodeDesc(),other.getCodeDesc())
							.append(getCodeOrd(),other.getCodeOrd())
							.append(getMulti(),other.getMulti())
							.append(getIsNull(),other.getIsNull())
							.append(getExtOrd(),other.getExtOrd())
							.isEquals();
     }
	/**
	 * ruleId is excluded from equals and hashCode, so changing it leaves the object's identity
	 * unchanged.
	 */
	public Long getRuleId() {
		return ruleId;
	}
	public void setRuleId(Long ruleId) {
		this.ruleId = ruleId;
	}
	public String getParentExtCode() {
		return parentExtCode;
	}
	/**
	 * Only a code is stored for the parent, not a reference, so the parent has to be found by
	 * matching propCode.
	 */
	public void setParentExtCode(String parentExtCode) {
		this.parentExtCode = parentExtCode;
	}
}
