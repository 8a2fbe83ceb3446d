/*
 * HTTP client for the integration tests, built on HttpURLConnection with its own CookieManager.
 * open resolves a path against BASE and attaches the stored cookies. send writes an optional form
 * body, stores the response's cookies, follows a 302 by calling itself as a GET, decodes the body
 * and asserts status 200. get and post just feed send.
 */
package com.lordavex.security;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One browser of the HTTP tests: its own cookies; follows redirects; every answer must be 200 and is
 * decoded with the charset it names.
 */
public class Browser {
	/**
	 * The system property lordavex.url overrides the default server address.
	 */
	public static final String BASE = System.getProperty("lordavex.url", "http://localhost:18081/");

	final CookieManager cookies = new CookieManager();

	public String get(String path) throws Exception {
		return send(path, null);
	}

	/** POSTs name/value pairs, UTF-8 encoded. */
	public String post(String path, String... nv) throws Exception {
		StringBuffer body = new StringBuffer();
		for (int i = 0; i < nv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(URLEncoder.encode(nv[i], "UTF-8")).append("=").append(URLEncoder.encode(nv[i + 1], "UTF-8"));
		}
		return send(path, body.toString());
	}

	/** A connection to path that carries this browser's cookies. */
	public HttpURLConnection open(String path) throws Exception {
		// A relative path joins the base, while an absolute Location from a redirect replaces it.
		URI uri = URI.create(BASE).resolve(path);
		HttpURLConnection c = (HttpURLConnection) uri.toURL().openConnection();
		// Redirects are followed by hand, so that cookies set on a 302 answer are stored before
		// the next request.
		c.setInstanceFollowRedirects(false);
		for (Map.Entry<String, List<String>> e : cookies.get(uri, new HashMap<String, List<String>>()).entrySet()) {
			for (String v : e.getValue()) c.addRequestProperty(e.getKey(), v);
		}
		return c;
	}

	public String send(String path, String body) throws Exception {
		HttpURLConnection c = open(path);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		int code = c.getResponseCode();
		cookies.put(c.getURL().toURI(), c.getHeaderFields());
		// Only 302 is followed. Any other 3xx falls through to the status assertion.
		if (code == 302) return send(c.getHeaderField("Location"), null);
		// For 400 and above the error stream is read, so the failure message shows the server's
		// page.
		InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		for (int b; in != null && (b = in.read()) >= 0;) buf.write(b);
		String type = c.getContentType();
		// The charset is everything after "charset=", e.g. "text/html; charset=GBK" gives GBK.
		// UTF-8 is the default.
		String text = buf.toString(type != null && type.contains("charset=") ? type.replaceAll(".*charset=", "") : "UTF-8");
		// This is asserted after reading, so a failure prints the path and the decoded body.
		assertEquals(path + "\n" + text, 200, code);
		return text;
	}
}
