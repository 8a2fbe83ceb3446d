/*
 * Builds the ISecurityClient that SecurityClient uses, based on ConfigurationContants.API_TYPE;
 * both branches return a new SecurityRestClient.
 */
package com.lordavex.security.client;

import com.lordavex.security.common.ConfigurationContants;

import java.util.logging.Logger;

public class SecurityClientFactory {

	public SecurityClientFactory() {

	}

	public static ISecurityClient createClient() {
		// A null API_TYPE makes type.equals throw NullPointerException, which reaches
		// SecurityClient's static initialiser.
		String type = ConfigurationContants.API_TYPE;
		// every configured type currently yields the REST client
		if (type.equals("local") || !type.trim().equalsIgnoreCase("REST")) {
			// Logs only in this branch, for example for "local" or "soap", but not for " rest ".
			Logger.getLogger("SecurityRestClient").info("REST");
			return new SecurityRestClient();
		}
		return new SecurityRestClient();

	}

}
