/*
 * Holds one security setting of a user as a serializable bean: a type, a value, an ordering
 * number, the owning user id and an attached question. Jackson skips unknown properties when
 * binding into it. Equality, hashing and toString cover only securityValue, id, ord and
 * securityType, so userId and the question play no part in them.
 */
package com.lordavex.security.entity;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * UserStrategyInfo entity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserStrategyInfo implements Serializable {

	// Fields
	private static final long serialVersionUID = 5454155825314635342L;
	private String securityValue;
	private Long id;
	private Integer ord;
	private String securityType;
	private String userId;
	/**
	 * Marked for Jackson to ignore; note that getQuestion may hand back null even when this field
	 * holds an object.
	 */
	@JsonIgnore
	private QuestionInfo question;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSecurityValue(String value) {
		this.securityValue = value;
	}

	public String getSecurityValue() {
		return this.securityValue;
	}

	public void setId(Long value) {
		this.id = value;
	}

	public Long getId() {
		return this.id;
	}

	public void setOrd(Integer value) {
		this.ord = value;
	}

	public Integer getOrd() {
		return this.ord;
	}

	public void setSecurityType(String value) {
		this.securityType = value;
	}

	public String getSecurityType() {
		return this.securityType;
	}

	/**
	 * @param question 问题信息
	 */
	public void setQuestion(QuestionInfo question) {
		this.question = question;
	}

	/**
	 * @return QuestionInfo问题信息
	 */
	public QuestionInfo getQuestion() {
		// A stored question that compares equal to one made by the no-argument constructor is
		// reported as null, so callers get null both when none was set and when the stored one
		// equals that default instance.
		if(new QuestionInfo().equals(question)){
			return null;
		}
		return question;
	}


	public String toString() {
		return new ToStringBuilder(this)
				.append("SecurityValue", getSecurityValue())
				.append("Id", getId())
				.append("Ord", getOrd())
				.append("SecurityType", getSecurityType())
				.toString();
	}

	public int hashCode() {
		return new HashCodeBuilder()
				.append(getSecurityValue())
				.append(getId())
				.append(getOrd())
				.append(getSecurityType())
				.toHashCode();
	}

	public boolean equals(Object obj) {
		if (obj instanceof UserStrategyInfo == false)
			return false;
		if (this == obj)
			return true;
		UserStrategyInfo other = (UserStrategyInfo) obj;
		return new EqualsBuilder()
				.append(getSecurityValue(), other.getSecurityValue())
				.append(getId(), other.getId())
				.append(getOrd(), other.getOrd())
				.append(getSecurityType(), other.getSecurityType())
				.isEquals();
	}
}
