/*
 * Links a resource to an address under an id, with both links marked for Jackson to ignore. There
 * is no equals override, so instances compare by identity.
 */
package com.lordavex.security.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties( ignoreUnknown = true )
public class ResourceDataAddress  implements Serializable {
	private static final long serialVersionUID = 5454155825314635342L;
	private Long id;
	@JsonIgnore
    private Resources resource;
	@JsonIgnore
	private AddressInfo addressinfo;
	
	public void setId(Long value) {
		this.id = value;
	}
	
	public Long getId() {
		return this.id;
	}
	
	public void setResource(Resources resources) {
        this.resource = resources;
    }
	
	/**
	 * Returns null when all nine fields that Resources.equals compares are null, as in a fresh
	 * Resources. getAddressinfo has no such check.
	 */
	public Resources getResource() {
		if(new Resources().equals(this.resource)){
    		return null;
    	}
        return this.resource;
    }

	public AddressInfo getAddressinfo() {
		return addressinfo;
	}

	public void setAddressinfo(AddressInfo addressinfo) {
		this.addressinfo = addressinfo;
	}
	
}
