/*
 * Describes one tenant: identifiers, name, ordering, system and enabled flags, contact and company
 * details, a password string, a parent and children forming a tree, and the data shares it takes
 * part in. The parent link is held both as the parent object and as a parentId string, and
 * getParentId prefers the object. Equality, hashing and toString use only tenantId, tenantCode,
 * remark, tenantName, ord and isSystem.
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
 * Tenantinfo entity.
 */
@JsonIgnoreProperties(ignoreUnknown = true,value = ("hibernateLazyInitializer") )
public class Tenantinfo implements Serializable {
	
	// Fields
	private static final long serialVersionUID = 5454155825314635342L;
	private String tenantId;
	private String tenantCode;
	private String remark;
	private String tenantName;
	private Integer ord;
	/**
	 * Boolean wrappers, like isUsed below, can be null. Unboxing a null flag into boolean throws
	 * NullPointerException.
	 */
	private Boolean isSystem;
	private String parentId;
	//租户类型
	private String orgType;
	//电话号码
	private String phoneNumber;
	//邮箱
	private String email;
	//公司名称
	private String companyName;
	//所属行业
	private String industry;
	//公司规模
	private String companyScale;
	//接收理由
	private String assignReason;
	//是否启用
	private Boolean isUsed;
	//密码
	private String passWord;

	/**
	 * parent and children are kept out of JSON. children starts null, while tenantDataShares
	 * starts as an empty set.
	 */
	@JsonIgnore
	private Tenantinfo parent;// 父
	@JsonIgnore
	private Set<Tenantinfo> children;// 子列表
	
	/** default constructor */
	public Tenantinfo() {
	}

	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public void setTenantId(String value) {
		this.tenantId = value;
	}
	
	public String getOrgType() {
		return orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getCompanyScale() {
		return companyScale;
	}

	public void setCompanyScale(String companyScale) {
		this.companyScale = companyScale;
	}

	public String getAssignReason() {
		return assignReason;
	}

	public void setAssignReason(String assignReason) {
		this.assignReason = assignReason;
	}

	public String getTenantId() {
		return this.tenantId;
	}
	
	public void setRemark(String value) {
		this.remark = value;
	}

	public String getRemark() {
		return this.remark;
	}
	
	public void setTenantName(String value) {
		this.tenantName = value;
	}

	public String getTenantName() {
		return this.tenantName;
	}
	
	public void setOrd(Integer value) {
		this.ord = value;
	}

	public Integer getOrd() {
		return this.ord;
	}

	/**
	 * Because the getter is named getIsSystem, bean-based tools such as Jackson see the property
	 * as isSystem.
	 */
	public Boolean getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(Boolean isSystem) {
		this.isSystem = isSystem;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public Tenantinfo getParent() {
		return parent;
	}

	public void setParent(Tenantinfo parent) {
		this.parent = parent;
	}

	public Set<Tenantinfo> getChildren() {
		return children;
	}

	public void setChildren(Set<Tenantinfo> children) {
		this.children = children;
	}

	/**
	 * When a parent object is set, its tenantId is returned even if that is null, and the parentId
	 * field is ignored. The field is read only when parent is null. Example: parentId "A" with a
	 * parent whose tenantId is "B" yields "B".
	 */
	public String getParentId(){
		if (getParent()!=null){
			return getParent().getTenantId();
		}
		return parentId;
	}

	/**
	 * Writes only the string field, so it has no effect on getParentId while a parent object is
	 * set.
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@JsonIgnore
	private Set<TenantDataShare> tenantDataShares = new HashSet<TenantDataShare>(0);

	public Set<TenantDataShare> getTenantDataShares() {
		return tenantDataShares;
	}

	public void setTenantDataShares(Set<TenantDataShare> tenantDataShares) {
		this.tenantDataShares = tenantDataShares;
	}
	
	public String toString() {
		return new ToStringBuilder(this)
			.append("tenantId", getTenantId())
			.append("tenantCode", getTenantCode())
			.append("Remark", getRemark())
			.append("TenantName", getTenantName())
			.append("Ord", getOrd())
			.append("IsSystem", getIsSystem())
			.toString();
	}

	/**
	 * Hashes the same six fields that equals compares, in the same order. Contact details, isUsed,
	 * passWord and the parent do not affect hashing or equality.
	 */
	public int hashCode() {
		return new HashCodeBuilder()
			.append(getTenantId())
			.append(getTenantCode())
			.append(getRemark())
			.append(getTenantName())
			.append(getOrd())
			.append(getIsSystem())
			.toHashCode();
	}

	/**
	 * Two tenants with equal ids but different names or remarks are not equal, since all six
	 * fields must match.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof Tenantinfo))
			return false;
		if (this == obj)
			return true;
		Tenantinfo other = (Tenantinfo) obj;
		return new EqualsBuilder()
			.append(getTenantId(), other.getTenantId())
			.append(getTenantCode(), other.getTenantCode())
			.append(getRemark(), other.getRemark())
			.append(getTenantName(), other.getTenantName())
			.append(getOrd(), other.getOrd())
			.append(getIsSystem(), other.getIsSystem())
			.isEquals();
	}

	public Boolean getIsUsed() {
		return isUsed;
	}

	public void setIsUsed(Boolean isUsed) {
		this.isUsed = isUsed;
	}

}
