package com.lordavex.security.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Permission entity.
 */
@JsonIgnoreProperties( ignoreUnknown = true )
public class Permission implements Serializable {
	private static final long serialVersionUID = 5454155825314635342L;
}
