/*
 * Returns the value of the request's SIGN header, or null when the request carries no such header.
 */
package com.lordavex.security.web;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class interfaceValidte {
	
	public static String signatureAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException{	
		
		String oldSign = request.getHeader("SIGN");
	
		return oldSign;
	}
}
