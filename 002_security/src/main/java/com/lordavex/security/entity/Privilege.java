/*
 * Declares an empty serializable type; Jackson binds it from any JSON object by ignoring every
 * property.
 */
package com.lordavex.security.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Privilege entity.
 */
@JsonIgnoreProperties( ignoreUnknown = true )
public class Privilege implements Serializable {
	private static final long serialVersionUID = 5454155825314635342L;
}
