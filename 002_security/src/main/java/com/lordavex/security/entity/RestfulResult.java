/*
 * Jackson-bound result holding a success flag and a message.
 */
package com.lordavex.security.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * RestfulResult entity: {"success":bool,"message":str}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestfulResult {

	private boolean success;

	private String message;

	/**
	 * Jackson still maps a get-prefixed boolean getter to success, and an absent flag binds as
	 * false.
	 */
	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
