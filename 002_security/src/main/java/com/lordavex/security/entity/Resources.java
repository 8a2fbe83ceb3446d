/*
 * Models a secured resource in a tree: code, name, type, description, URL, system number,
 * data-filter settings, display and interface attributes, and links to parent, children,
 * dependencies in both directions, a data registration rule, data rules, privileges, log rules and
 * a functional resource. equals and hashCode compare nine scalar fields, id through
 * dataResourceFilterType, and leave out the other scalars and all links. The parent and
 * dataResRegRule getters return null when the linked object equals a blank Resources or
 * DataResRegRule. Collection fields start as empty HashSets, and the setters store the given set
 * itself.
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
public class Resources  implements Serializable {

	// Fields    
	private static final long serialVersionUID = 5454155825314635342L;
	private Long id;
	/**
	 * Spelled resouceCode, and its accessors getResouceCode and setResouceCode keep the same
	 * spelling, as do resouceUrl and its accessors.
	 */
	private String resouceCode;
	private String resourceName;
	private String resourceType;
	private String resourceDesc;
	private String resouceUrl;
	private String systemNo;
	private String dataResourceValue;
	private String dataResourceFilterType;
	private String uiClass;
	private String groupId;
	/**
	 * Order is held as a String here, unlike the Integer ord in HelpInfo and MasterType.
	 */
	private String ord;
	private Long menuId;
	private String appName;
	private String loginUrl;
	private String validateUrl;
	/**
	 * Boolean wrapper, so the value may be null as well as true or false; unboxing a null throws
	 * NullPointerException.
	 */
	private Boolean isHide;
	private String interfaceType;
	private Long isMutiTenant;
	private String interfaceUrl;
	private String addressType;
	
	
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getValidateUrl() {
		return validateUrl;
	}

	public void setValidateUrl(String validateUrl) {
		this.validateUrl = validateUrl;
	}

	
	public String getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(String interfaceType) {
		this.interfaceType = interfaceType;
	}

	public Long getIsMutiTenant() {
		return isMutiTenant;
	}

	public void setIsMutiTenant(Long isMutiTenant) {
		this.isMutiTenant = isMutiTenant;
	}

	public String getInterfaceUrl() {
		return interfaceUrl;
	}

	public void setInterfaceUrl(String interfaceUrl) {
		this.interfaceUrl = interfaceUrl;
	}

	@JsonIgnore
	private Set<Resources> children = new HashSet<Resources>(0);
	
    private DataResRegRule dataResRegRule;
    
    @JsonIgnore
    private Set<ResourceDataRule> resourceDataRules = new HashSet<ResourceDataRule>(0);
	
    @JsonIgnore
    private Set<Privilege> privileges = new HashSet<Privilege>(0);
    
    /**
     * dependencies and beDependencies are separate sets, and nothing here keeps one in step with
     * the other when either changes.
     */
    @JsonIgnore
    private Set<Resources> dependencies = new HashSet<Resources>(0);
    
    @JsonIgnore
    private Set<Resources> beDependencies = new HashSet<Resources>(0);
    
	private Set<LogRule> logRules = new HashSet<LogRule>(0);
    
    private Resources funResource;
    
    public String getUiClass() {
		return uiClass;
	}

	public void setUiClass(String uiClass) {
		this.uiClass = uiClass;
	}

	public String getDataResourceFilterType() {
		return dataResourceFilterType;
	}

	public void setDataResourceFilterType(String dataResourceFilterType) {
		this.dataResourceFilterType = dataResourceFilterType;
	}

	public void setId(Long value) {
		this.id = value;
	}
	
	public Long getId() {
		return this.id;
	}
	
	
	public void setResouceCode(String value) {
		this.resouceCode = value;
	}
	
	public String getResouceCode() {
		return this.resouceCode;
	}
	
	
	public void setResourceName(String value) {
		this.resourceName = value;
	}
	
	public String getResourceName() {
		return this.resourceName;
	}
	
	
	public void setResourceType(String value) {
		this.resourceType = value;
	}
	
	public String getResourceType() {
		return this.resourceType;
	}
	
	
	public void setResourceDesc(String value) {
		this.resourceDesc = value;
	}
	
	public String getResourceDesc() {
		return this.resourceDesc;
	}
	
	
	public void setResouceUrl(String value) {
		this.resouceUrl = value;
	}
	
	public String getResouceUrl() {
		return this.resouceUrl;
	}
	
	
	public void setSystemNo(String value) {
		this.systemNo = value;
	}
	
	public String getSystemNo() {
		return this.systemNo;
	}
	
	
	public void setDataResourceValue(String value) {
		this.dataResourceValue = value;
	}
	
	public String getDataResourceValue() {
		return this.dataResourceValue;
	}
	
	
	public void setPrivileges(Set privilege) {
		this.privileges = privilege;
    }
	
public Set<Privilege> getPrivileges() {
        return this.privileges;
    }

	/**
	 * Takes a raw Set, so the element type is not checked at compile time; the set is stored as
	 * given.
	 */
	public void setChildren(Set children) {
		this.children = children;
	}
	
	public Set<Resources> getChildren() {
	    return this.children;
	}

	
	public void setParent(Resources parent) {
		this.parent = parent;
	}
	
	@JsonIgnore
	private Resources parent;
	
	/**
	 * A parent whose nine compared fields are all null equals new Resources() and is returned as
	 * null, for example a parent stub that carries only menuId 3. A null field also gives null,
	 * since equals fails its instanceof test.
	 */
	public Resources getParent() {
		if(new Resources().equals(this.parent)){
    		return null;
    	}
	    return this.parent;
	}

		
    public void setDataResRegRule(DataResRegRule dataResRegRule) {
        this.dataResRegRule = dataResRegRule;
    }
    
    public DataResRegRule getDataResRegRule() {
    	// Same blank-object check against a new DataResRegRule; that class's equals decides what
    	// counts as blank.
    	if(new DataResRegRule().equals(this.dataResRegRule)){
    		return null;
    	}
        return this.dataResRegRule;
    }
 
    
    public Set<Resources> getBeDependencies() {
		return beDependencies;
	}

	public void setBeDependencies(Set<Resources> beDependencies) {
		this.beDependencies = beDependencies;
	}

	public Set<Resources> getDependencies() {
		return dependencies;
	}

	public void setDependencies(Set<Resources> dependencies) {
		this.dependencies = dependencies;
	}

	/**
	 * This getter has no blank check, so a placeholder funResource is returned as it is.
	 */
	public Resources getFunResource() {
		return funResource;
	}

	public void setFunResource(Resources funResource) {
		this.funResource = funResource;
	}
	
	public void setResourceDataRules(Set resourceDataRule) {
		this.resourceDataRules = resourceDataRule;
    }
	
	public Set<ResourceDataRule> getResourceDataRules() {
	        return this.resourceDataRules;
	    }

	
	public String toString() {
		return new ToStringBuilder(this)
			.append("Id", getId())			
			.append("ResouceCode", getResouceCode())			
			.append("ResourceName", getResourceName())			
			.append("ResourceType", getResourceType())			
			.append("ResourceDesc", getResourceDesc())			
			.append("ResouceUrl", getResouceUrl())			
			.append("SystemNo", getSystemNo())			
			.append("DataResourceValue", getDataResourceValue())			
			.append("DataResourceFilterType", getDataResourceFilterType())			
			.toString();	
	}
	
	/**
	 * Hashes the same nine fields that equals compares, so equal resources hash alike. Changing
	 * one of them while the resource sits in a HashSet such as children or dependencies leaves it
	 * under its old hash.
	 */
	public int hashCode() {
		return new HashCodeBuilder()
			.append(getId())
			.append(getResouceCode())
			.append(getResourceName())
			.append(getResourceType())
			.append(getResourceDesc())
			.append(getResouceUrl())
			.append(getSystemNo())
			.append(getDataResourceValue())
			.append(getDataResourceFilterType())
			.toHashCode();
	}
	
	/**
	 * Fields outside the nine, such as uiClass, groupId, ord, menuId or isHide, are ignored. Two
	 * resources that differ only there are equal, so a HashSet of children keeps just one of them.
	 */
	public boolean equals(Object obj) {
		if (!( obj instanceof Resources) )
			return false;
		if (this == obj)
			return true;
		Resources other = (Resources) obj;
		return new EqualsBuilder()
			.append(this.getId(), other.getId())
			.append(this.getResouceCode(), other.getResouceCode())
			.append(this.getResourceName(), other.getResourceName())
			.append(this.getResourceType(), other.getResourceType())
			.append(this.getResourceDesc(), other.getResourceDesc())
			.append(this.getResouceUrl(), other.getResouceUrl())
			.append(this.getSystemNo(), other.getSystemNo())
			.append(this.getDataResourceValue(), other.getDataResourceValue())
			.append(this.getDataResourceFilterType(), other.getDataResourceFilterType())
			.isEquals();
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getOrd() {
		return ord;
	}

	public void setOrd(String ord) {
		this.ord = ord;
	}

	public Boolean getIsHide() {
		return isHide;
	}

	public void setIsHide(Boolean isHide) {
		this.isHide = isHide;
	}

	public Set<LogRule> getLogRules() {
		return logRules;
	}

	public void setLogRules(Set<LogRule> logRules) {
		this.logRules = logRules;
	}

	public String getAddressType() {
		return addressType;
	}

	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}

	public Long getMenuId() {
		return menuId;
	}

	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}

	
	
	
}
