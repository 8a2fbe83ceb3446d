/*
 * Plain holder for one SQL condition string with a description, tied to one DataResRegRule. It
 * does not override equals or hashCode, so two instances are equal only when they are the same
 * object.
 */
package com.lordavex.security.entity;

public class SqlRule {

	private Long id;

	private String sqlCondition;

	private String desc;

	private DataResRegRule dataResRegRule;

	public DataResRegRule getDataResRegRule() {
		return dataResRegRule;
	}

	public void setDataResRegRule(DataResRegRule dataResRegRule) {
		this.dataResRegRule = dataResRegRule;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSqlCondition() {
		return sqlCondition;
	}

	public void setSqlCondition(String sqlCondition) {
		this.sqlCondition = sqlCondition;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
