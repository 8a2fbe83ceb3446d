package com.lordavex.security.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * SecurityPolicy entity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SecurityPolicy {
}
