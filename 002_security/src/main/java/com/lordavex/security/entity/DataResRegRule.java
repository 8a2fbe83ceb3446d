/*
 * A data-resource registration rule, bound from JSON and serializable. Simple rules describe a
 * table, a field code and a match way. Compound rules point to firstRule and secondRule, which are
 * themselves rules, so rules form a tree whose shape ruleType selects. The two table getters hide
 * a TableInfo that equals a default-constructed one. equals, hashCode and toString read only six
 * scalar fields, so nested rules, table infos and sets play no part in identity or printing.
 */
package com.lordavex.security.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * JSON input with properties this class lacks is accepted and those properties are dropped,
 * instead of failing the bind.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataResRegRule  implements Serializable {
	private static final long serialVersionUID = 5454155825314635342L;
	private Long id;
	private String code;
	private String name;
	private String fieldCode;
	private Boolean isTable;
	private String dataShowStyle;
	private Boolean isAsync;
	private String assoParent;
	private String assoSon;
	private String matchWay;
	private String appCode;
	private String relStrategy;
	private TableInfo mainTable;
	private TableInfo secondTable;
	private String relTableName;
	private String mainTableFK;
	private String secondTableFK;
	/**
	 * Stored as a string code, not a number, so comparisons must use the string values.
	 */
	private String ruleType;  //1-单表; 2-两表联合;3-多表联合
	private String operator;
	/**
	 * Nested rules have the same type, so a compound rule can contain further compound rules.
	 */
	private DataResRegRule firstRule; //当前为必输，只有在ruleType=2或者3的情况下此项才为必输
	private DataResRegRule secondRule; //当前为可选，只有在ruleType=3的情况下此项才为可选
	/**
	 * Starts as an empty set, so the getter returns non-null until a caller sets null.
	 */
	private Set<SqlRule> sqlRules= new HashSet<SqlRule>();
	private String dataPart; // split regroup id node
	
	private String sqlModel;
	
	private TableInfo codeTable;
	
	public Set<SqlRule> getSqlRules() {
		return sqlRules;
	}
	public void setSqlRules(Set<SqlRule> sqlRules) {
		this.sqlRules = sqlRules;
	}
	public String getAssoParent() {
		return assoParent;
	}
	public void setAssoParent(String assoParent) {
		this.assoParent = assoParent;
	}
	public String getAssoSon() {
		return assoSon;
	}
	public void setAssoSon(String assoSon) {
		this.assoSon = assoSon;
	}
	public Boolean getIsAsync() {
		return isAsync;
	}
	public void setIsAsync(Boolean isAsync) {
		this.isAsync = isAsync;
	}
	
	public void setCode(String value) {
		this.code = value;
	}
	
	public String getCode() {
		return this.code;
	}
	
	public void setName(String value) {
		this.name = value;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setFieldCode(String value) {
		this.fieldCode = value;
	}
	
	public String getFieldCode() {
		return this.fieldCode;
	}
	
	public void setIsTable(Boolean value) {
		this.isTable = value;
	}
	
	public Boolean getIsTable() {
		return this.isTable;
	}
	
	public void setId(Long value) {
		this.id = value;
	}
	
	public Long getId() {
		return this.id;
	}
	public String getDataShowStyle() {
		return dataShowStyle;
	}
	public void setDataShowStyle(String dataShowStyle) {
		this.dataShowStyle = dataShowStyle;
	}
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	public String getRelStrategy() {
		return relStrategy;
	}
	public void setRelStrategy(String relStrategy) {
		this.relStrategy = relStrategy;
	}
	public String getRelTableName() {
		return relTableName;
	}
	public void setRelTableName(String relTableName) {
		this.relTableName = relTableName;
	}
	public String getMainTableFK() {
		return mainTableFK;
	}
	public void setMainTableFK(String mainTableFK) {
		this.mainTableFK = mainTableFK;
	}
	public String getSecondTableFK() {
		return secondTableFK;
	}
	public void setSecondTableFK(String secondTableFK) {
		this.secondTableFK = secondTableFK;
	}
	// Collections 

	/** 
	 * all resources
	 */	 
	private Set<Resources> resourcess = new HashSet<Resources>(0);
			
	/**
	 * Takes a raw Set, so elements of any type can be stored, and a wrong type surfaces only when
	 * elements are read as Resources.
	 */
	public void setResourcess(Set resources) {
				this.resourcess = resources;
					}
			
	public Set<Resources> getResourcess() {
				return resourcess;
				}
		
	/** 
	 * all resource data rule
	 */	 
	private Set<ResourceDataRule> resourceDataRules = new HashSet<ResourceDataRule>(0);
			
	/**
	 * Also raw; elements are only checked when read as ResourceDataRule.
	 */
	public void setResourceDataRules(Set resourceDataRule) {
				this.resourceDataRules = resourceDataRule;
				}
			
	public Set<ResourceDataRule> getResourceDataRules() {
				return resourceDataRules;
				}
	
	public TableInfo getMainTable() {
		// An object bound with no data that compares equal to a fresh TableInfo, under
		// TableInfo.equals, reads as null. The stored field itself is left unchanged.
		if(new TableInfo().equals(mainTable))
			return null;
		return mainTable;
	}
	public void setMainTable(TableInfo mainTable) {
		this.mainTable = mainTable;
	}
	
	/**
	 * Same empty-object-to-null rule as getMainTable, applied to the second table.
	 */
	public TableInfo getSecondTable() {
		if(new TableInfo().equals(secondTable))
			return null;
		return secondTable;
	}
	public void setSecondTable(TableInfo secondTable) {
		this.secondTable = secondTable;
	}
	
	/**
	 * Prints only the six identity fields, so printing never walks nested rules or sets.
	 */
	public String toString() {
        return new ToStringBuilder(this)
			.append("Code",getCode())
			.append("Name",getName())
			.append("FieldCode",getFieldCode())
			.append("IsTable",getIsTable())
			.append("dataShowStyle",getDataShowStyle())
			.append("Id",getId())
			.toString();
		}
	
     /**
      * Uses the same six fields as equals, which keeps equal rules hashing alike. Changing one of
      * them while the rule sits in a hash set makes it unfindable there.
      */
     public int hashCode() {
        return new HashCodeBuilder()
			.append(getCode())
			.append(getName())
			.append(getFieldCode())
			.append(getIsTable())
			.append(getId())
			.append(getDataShowStyle())
			.toHashCode();
		}
	
     /**
      * Two rules with equal code, name, fieldCode, isTable, dataShowStyle and id are equal, even
      * if their tables, nested rules or sets differ.
      */
     public boolean equals(Object obj) {
          // A null argument fails instanceof and returns false before any cast.
          if(obj instanceof DataResRegRule == false) return false;
             if(this == obj) return true;
                DataResRegRule other = (DataResRegRule)obj;
                    return new EqualsBuilder()
							.append(getCode(),other.getCode())
							.append(getName(),other.getName())
							.append(getFieldCode(),other.getFieldCode())
							.append(getIsTable(),other.getIsTable())
							.append(getDataShowStyle(),other.getDataShowStyle())
							.append(getId(),other.getId())
							.isEquals();
     }
	public String getMatchWay() {
		return matchWay;
	}
	public void setMatchWay(String matchWay) {
		this.matchWay = matchWay;
	}
	public String getRuleType() {
		return ruleType;
	}
	public void setRuleType(String ruleType) {
		this.ruleType = ruleType;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public DataResRegRule getFirstRule() {
		return firstRule;
	}
	public void setFirstRule(DataResRegRule firstRule) {
		this.firstRule = firstRule;
	}
	public DataResRegRule getSecondRule() {
		return secondRule;
	}
	public void setSecondRule(DataResRegRule secondRule) {
		this.secondRule = secondRule;
	}
	public String getDataPart() {
		return dataPart;
	}
	public void setDataPart(String dataPart) {
		this.dataPart = dataPart;
	}
	public String getSqlModel() {
		return sqlModel;
	}
	public void setSqlModel(String sqlModel) {
		this.sqlModel = sqlModel;
	}
	public TableInfo getCodeTable() {
		return codeTable;
	}
	public void setCodeTable(TableInfo codeTable) {
		this.codeTable = codeTable;
	}
	
	
}
