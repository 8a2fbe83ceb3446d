/*
 * Declares an empty serializable type that holds only a serial version id.
 */
package com.lordavex.security.entity;

import java.io.Serializable;

/**
 * AddressInfo entity.
 */
public class AddressInfo implements Serializable {
	private static final long serialVersionUID = 5454155825314635342L;
}
