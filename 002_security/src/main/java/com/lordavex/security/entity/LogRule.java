/*
 * Describes a logging rule: its code, name, URL expression, module and system code, plus a link to
 * a resource that Jackson is told to ignore. There is no equals or hashCode override, so instances
 * compare by identity.
 */
package com.lordavex.security.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties( ignoreUnknown = true )
public class LogRule  implements Serializable {

	// Fields

	private static final long serialVersionUID = 5454155825314635342L;
	private Long id;
	private String logRuleCode;
	private String urlExpression;
	private String logRuleName;
	/**
	 * The field name starts with a capital M, and its accessors are getModule and setModule.
	 */
	private String Module;
	private String systemCode;
	@JsonIgnore
	private Resources resource;

	// Property accessors

	public Long getId() {
		return this.id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}

	public String getLogRuleCode() {
		return this.logRuleCode;
	}
	
	public void setLogRuleCode(String logRuleCode) {
		this.logRuleCode = logRuleCode;
	}

	public String getUrlExpression() {
		return this.urlExpression;
	}
	
	public void setUrlExpression(String urlExpression) {
		this.urlExpression = urlExpression;
	}

	public String getLogRuleName() {
		return this.logRuleName;
	}
	
	public void setLogRuleName(String logRuleName) {
		this.logRuleName = logRuleName;
	}
	
	 public void setResource(Resources resources) {
	        this.resource = resources;
	    }
	    
	    /**
	     * Returns null when the resource equals a new Resources, meaning all nine fields that
	     * Resources.equals compares are null. A null field is also returned as null.
	     */
	    public Resources getResource() {
	    	if(new Resources().equals(this.resource)){
	    		return null;
	    	}
	        return this.resource;
	    }

		public String getModule() {
			return Module;
		}

		public void setModule(String module) {
			Module = module;
		}

		public String getSystemCode() {
			return systemCode;
		}

		public void setSystemCode(String systemCode) {
			this.systemCode = systemCode;
		}
	
}
