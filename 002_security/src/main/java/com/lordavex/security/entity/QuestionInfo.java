/*
 * Holds a question (its text, code and id) and a set of user strategy entries that Jackson is told
 * to ignore. equals, hashCode and toString rely only on the three scalar fields, so the strategy
 * set never changes equality or hash.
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
public class QuestionInfo  implements Serializable {

	// Fields    
	private static final long serialVersionUID = 5454155825314635342L;
	private String questionValue;
	private String questionCode;
	private Long id;
	
	public void setQuestionValue(String value) {
		this.questionValue = value;
	}
	
	public String getQuestionValue() {
		return this.questionValue;
	}
	
	
	public void setQuestionCode(String value) {
		this.questionCode = value;
	}
	
	public String getQuestionCode() {
		return this.questionCode;
	}
	
	
	public void setId(Long value) {
		this.id = value;
	}
	
	public Long getId() {
		return this.id;
	}
	

    @JsonIgnore
    private Set<UserStrategyInfo> userStrategyInfos = new HashSet<UserStrategyInfo>(0);
	
	
	public void setUserStrategyInfos(Set userStrategyInfo) {
		this.userStrategyInfos = userStrategyInfo;
    }
    
public Set<UserStrategyInfo> getUserStrategyInfos() {
        return this.userStrategyInfos;
    }



	public String toString() {
		return new ToStringBuilder(this)
			.append("QuestionValue", getQuestionValue())			
			.append("QuestionCode", getQuestionCode())			
			.append("Id", getId())			
			.toString();	
	}
	
	
	
	/**
	 * Uses the same three fields as equals, so equal questions hash alike. Editing any of them
	 * while the question is in a hashed set leaves it under its old hash.
	 */
	public int hashCode() {
		return new HashCodeBuilder()
			.append(getQuestionValue())
			.append(getQuestionCode())
			.append(getId())
			.toHashCode();
	}
	
	public boolean equals(Object obj) {
		if (!( obj instanceof QuestionInfo) )
			return false;
		if (this == obj)
			return true;
		QuestionInfo other = (QuestionInfo) obj;
		return new EqualsBuilder()
			.append(this.getQuestionValue(), other.getQuestionValue())
			.append(this.getQuestionCode(), other.getQuestionCode())
			.append(this.getId(), other.getId())
			.isEquals();
	}
	
	
}
