/*
 * Holds one login record as a plain serializable bean: who logged in (name and id), from which IP
 * and session, the tenant, login, logout and last-activity times, a Boolean state and a list of
 * organization names. Jackson skips unknown JSON properties when binding into it. Equality,
 * hashing and the string form are built by Commons Lang builders over the same nine fields,
 * leaving out sessionId and orgNameList.
 */
package com.lordavex.security.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * UserLoginLog entity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class  UserLoginLog implements Serializable {

	// Fields
	private static final long serialVersionUID = 5454155825314635342L;
	private String loginName;
	private String loginId;
	private Long id;
	private Date loginDate;
	private Date logoutDate;
	private Date activeDate;
	private String loginIp;
	private Boolean state;
	private String tenantId;
	/**
	 * Like orgNameList below, this is excluded from equals, hashCode and toString, so records that
	 * differ only in session id or organization names compare equal.
	 */
	private String sessionId;
	private List<String> orgNameList;

	public List<String> getOrgNameList() {
		return orgNameList;
	}

	public void setOrgNameList(List<String> orgNameList) {
		this.orgNameList = orgNameList;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String value) {
		this.sessionId = value;
	}

	public void setLoginName(String value) {
		this.loginName = value;
	}

	public String getLoginName() {
		return this.loginName;
	}

	public void setLoginId(String value) {
		this.loginId = value;
	}

	public String getLoginId() {
		return this.loginId;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setLoginDate(Date value) {
		this.loginDate = value;
	}

	public Date getLoginDate() {
		return this.loginDate;
	}

	public void setLogoutDate(Date value) {
		this.logoutDate = value;
	}

	public Date getLogoutDate() {
		return this.logoutDate;
	}

	public void setActiveDate(Date value) {
		this.activeDate = value;
	}

	public Date getActiveDate() {
		return this.activeDate;
	}

	public void setLoginIp(String value) {
		this.loginIp = value;
	}

	public String getLoginIp() {
		return this.loginIp;
	}

	public void setState(Boolean value) {
		this.state = value;
	}

	public Boolean getState() {
		return this.state;
	}

	public void setTenantId(String value) {
		this.tenantId = value;
	}

	public String getTenantId() {
		return tenantId;
	}

	public String toString() {
		return new ToStringBuilder(this)
				.append("LoginName", getLoginName())
				.append("LoginId", getLoginId())
				.append("Id", getId())
				.append("LoginDate", getLoginDate())
				.append("LogoutDate", getLogoutDate())
				.append("activeDate", getActiveDate())
				.append("LoginIp", getLoginIp())
				.append("State", getState())
				.append("tenantId", getTenantId())
				.toString();
	}

	/**
	 * Hashes the same nine fields that equals compares, in the same order, so equal records hash
	 * alike; changing any of them after the object is put in a hash-based collection moves it to
	 * another bucket.
	 */
	public int hashCode() {
		return new HashCodeBuilder()
				.append(getLoginName())
				.append(getLoginId())
				.append(getId())
				.append(getLoginDate())
				.append(getLogoutDate())
				.append(getActiveDate())
				.append(getLoginIp())
				.append(getState())
				.append(getTenantId())
				.toHashCode();
	}

	public boolean equals(Object obj) {
		// The instanceof test runs first, so a null argument or an object of another type yields
		// false before any cast.
		if (obj instanceof UserLoginLog == false)
			return false;
		if (this == obj)
			return true;
		UserLoginLog other = (UserLoginLog) obj;
		// Dates are compared with Date.equals, so login, logout and activity times must match to
		// the millisecond; two nulls in the same field count as equal.
		return new EqualsBuilder()
				.append(getLoginName(), other.getLoginName())
				.append(getLoginId(), other.getLoginId())
				.append(getId(), other.getId())
				.append(getLoginDate(), other.getLoginDate())
				.append(getLogoutDate(), other.getLogoutDate())
				.append(getActiveDate(), other.getActiveDate())
				.append(getLoginIp(), other.getLoginIp())
				.append(getState(), other.getState())
				.append(getTenantId(), other.getTenantId())
				.isEquals();
	}
}
