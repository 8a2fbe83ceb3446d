/*
 * Runs browser-like HTTP sessions against the example application, which runs separately. The
 * SecurityServer stub is started here on the configured port before the tests and stopped after
 * them. The inner Browser keeps cookies and follows redirects itself, so each test can walk the
 * tenant choice and login across both hosts and then assert status codes, the final URL and page
 * text. The tests cover UI trimmed by grants, failed account checks, refused parameters and
 * headers, locale switching, request logging to the server, tenant propagation and CAS tickets.
 */
package com.lordavex.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordavex.stubs.security.SecurityServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The seven filters of the library in the example application (Jetty, started by the build),
 * against the security-server stand-in started here on the port the example's settings name.
 */
public class SecurityFiltersIT {
	static {
		// Lets HttpURLConnection send the Host header set through setRequestProperty; without it
		// the JDK drops restricted headers. It sits in a static block so it is set before any
		// connection is opened.
		System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
	}

	/**
	 * These defaults apply when the build passes no property. The server port must match the one
	 * named in the example's settings.
	 */
	static final String APP = System.getProperty("example.url", "http://localhost:18091/example/");
	static final String SERVER = "http://localhost:" + Integer.getInteger("security.server.port", 18099);
	static SecurityServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the whole class and read later by requestMatchingLogRuleIsLogged
		// through server.logs().
		server = SecurityServer.start(Integer.getInteger("security.server.port", 18099));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** a browser: cookies of localhost (any port), redirects followed */
	static class Browser {
		/**
		 * Keyed by name only, ignoring path and port, so cookies from the app and the server share
		 * one map.
		 */
		Map<String, String> cookies = new LinkedHashMap<String, String>();
		/**
		 * Added to every request and kept until a test removes them.
		 */
		Map<String, String> headers = new LinkedHashMap<String, String>();
		int status;
		String url;
		String body;

		String get(String to) throws Exception {
			return send(to, null);
		}

		/**
		 * Follows at most ten hops. The form is posted on the first hop only; form is cleared at
		 * each redirect, so later hops are GETs.
		 */
		String send(String to, String form) throws Exception {
			url = to;
			for (int i = 0; i < 10; i++) {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setInstanceFollowRedirects(false);
				for (Map.Entry<String, String> h : headers.entrySet()) {
					c.setRequestProperty(h.getKey(), h.getValue());
				}
				StringBuilder cookie = new StringBuilder();
				for (Map.Entry<String, String> e : cookies.entrySet()) {
					cookie.append(e.getKey()).append('=').append(e.getValue()).append("; ");
				}
				// Sent even when empty, as an empty Cookie header.
				c.setRequestProperty("Cookie", cookie.toString());
				if (form != null) {
					c.setDoOutput(true);
					OutputStream out = c.getOutputStream();
					out.write(form.getBytes("UTF-8"));
					out.close();
				}
				status = c.getResponseCode();
				for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
					if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
						for (String v : h.getValue()) {
							// Takes the name=value part before the first ";". The limit of 2 keeps
							// any "=" inside the value.
							String[] kv = v.split(";")[0].split("=", 2);
							// Max-Age=0 or the epoch expiry deletes the cookie. A Secure cookie is
							// never stored, as a browser would not send it over http.
							if (v.toLowerCase().contains("max-age=0") || v.contains("Expires=Thu, 01-Jan-1970")) {
								cookies.remove(kv[0].trim());
							} else if (!v.contains("Secure")) {
								cookies.put(kv[0].trim(), kv[1]);
							}
						}
					}
				}
				// The error stream can be null, and the loop's null check then leaves the body
				// empty.
				InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; in != null && (n = in.read(b)) > 0;) {
					buf.write(b, 0, n);
				}
				body = buf.toString("UTF-8");
				// status, url and body keep the last response for tests to inspect.
				if (status / 100 != 3) {
					return body;
				}
				// Location is resolved against the current URL, so relative redirects work.
				url = new URL(new URL(url), c.getHeaderField("Location")).toString();
				form = null;
			}
			throw new AssertionError("too many redirects: " + url);
		}

		/** anonymous visit → tenant choice → login page → login → the default page */
		String login(String tenant, String loginId) throws Exception {
			get(APP + "index.jsp");
			// The anonymous visit must end at the server's tenant chooser.
			assertTrue(url, url.startsWith(SERVER + "/security/tenantinfo!getOrSaveTenantCookie.action"));
			// Picks the chooser link whose tenant_id is the one asked for.
			Matcher link = Pattern.compile("href=\"([^\"]*tenant_id=" + tenant + ")\"").matcher(body);
			assertTrue(body, link.find());
			get(SERVER + link.group(1).replace("&amp;", "&"));
			assertTrue(url, url.startsWith(SERVER + "/security/login?"));
			Matcher page = Pattern.compile("name=\"defaultPage\" value=\"([^\"]*)\"").matcher(body);
			assertTrue(body, page.find());
			// The stub's accounts use the login id as their password. The defaultPage from the
			// login form is posted back, which brings the browser to the app page.
			return send(SERVER + "/security/login", "loginId=" + loginId + "&password=" + loginId + "&defaultPage="
					+ URLEncoder.encode(page.group(1), "UTF-8"));
		}
	}

	@Test
	public void loginThenOnlyGrantedUi() throws Exception {
		Browser alice = new Browser();
		String page = alice.login("t1", "alice");
		assertEquals(APP + "index.jsp", alice.url);
		assertTrue(page, page.contains("User: alice") && page.contains("Tenant: t1"));
		// alice's page gets a script for the ui_view class but none for ui_edit.
		assertTrue(page, page.contains("getElmByclass(\"ui_view\")"));
		assertFalse(page, page.contains("getElmByclass(\"ui_edit\")"));
		// an administrator gets the page untouched
		page = new Browser().login("t1", "admin");
		assertTrue(page, page.contains("User: admin") && !page.contains("getElmByclass"));
	}

	@Test
	public void failedAccountChecksGoToErrorPage() throws Exception {
		// Each account paired with the error flag its login must end on.
		String[][] cases = { { "bob", "AccountLocked" }, { "carol", "PasswordExpired" }, { "dave", "AccountInactive" } };
		for (String[] c : cases) {
			Browser b = new Browser();
			String page = b.login("t1", c[0]);
			assertTrue(b.url, b.url.startsWith(SERVER + "/security/error!showError.action?flag=" + c[1]));
			assertTrue(page, page.contains("<h1 class=\"error\">" + c[1]));
		}
	}

	@Test
	public void sqlPatternAndForeignRedirectRefused() throws Exception {
		Browser b = new Browser();
		// A quote-or pattern in any parameter makes the app answer 500.
		b.get(APP + "index.jsp?q=" + URLEncoder.encode("1' or '1'='1", "UTF-8"));
		assertEquals(500, b.status);
		b.get(APP + "index.jsp?toUrl=" + URLEncoder.encode("http://evil.example/", "UTF-8"));
		assertEquals(500, b.status);
		// the pieces in another case, and a foreign redirect beside a parameter naming the allowed host
		b.get(APP + "index.jsp?q=" + URLEncoder.encode("Delete me", "UTF-8"));
		assertEquals(500, b.status);
		// A host parameter naming localhost does not allow a foreign toUrl.
		b.get(APP + "index.jsp?toUrl=" + URLEncoder.encode("http://other.example/", "UTF-8") + "&host=localhost");
		assertEquals(500, b.status);
	}

	@Test
	public void foreignHostOrRefererForbidden() throws Exception {
		Browser b = new Browser();
		b.headers.put("Host", "evil.example");
		b.get(APP + "index.jsp");
		// A Host header that is not the app's own is refused with 403.
		assertEquals(403, b.status);
		b.headers.put("Host", "localhost:18091");
		b.headers.put("Referer", "http://evil.example/page");
		b.get(APP + "index.jsp");
		assertEquals(403, b.status);
		// a foreign host or referer that only begins with or contains an allowed name
		b.headers.put("Referer", "http://other.example/localhost/page");
		b.get(APP + "index.jsp");
		assertEquals(403, b.status);
		b.headers.remove("Referer");
		b.headers.put("Host", "localhost.other.example");
		b.get(APP + "index.jsp");
		assertEquals(403, b.status);
	}

	@Test
	public void localeLanguageSwitchesSessionLocale() throws Exception {
		Browser b = new Browser();
		b.headers.put("Accept-Language", "zh-CN");
		// Accept-Language sets the first locale. The locale_language parameter then changes it for
		// the session, and it stays without the parameter.
		assertTrue(b.body, b.login("t1", "alice").contains("Locale: zh_CN"));
		assertTrue(b.body, b.get(APP + "index.jsp?locale_language=en_US").contains("Locale: en_US"));
		assertTrue(b.body, b.get(APP + "index.jsp").contains("Locale: en_US"));
	}

	@Test
	public void requestMatchingLogRuleIsLogged() throws Exception {
		Browser b = new Browser();
		b.login("t1", "alice");
		b.get(APP + "index.jsp?export=csv");
		assertEquals(200, b.status);
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		// Polls up to 50 times at 100 ms, about 5 seconds, because the log entry may reach the
		// server after the page is returned. Exactly one entry for the URL is expected.
		for (int i = 0; i < 50 && found.isEmpty(); i++) {
			Thread.sleep(100);
			for (Map<String, Object> log : server.logs()) {
				if (String.valueOf(log.get("url")).endsWith("/example/index.jsp?export=csv")) {
					found.add(log);
				}
			}
		}
		assertEquals(1, found.size());
		assertEquals("alice", found.get(0).get("loginId"));
		assertEquals("report", found.get(0).get("module"));
		assertEquals("export report", found.get(0).get("ruleName"));
		assertEquals("t1", found.get(0).get("tenantId"));
	}

	@Test
	public void tenantSeenByTransformsAndServices() throws Exception {
		Browser b = new Browser();
		b.login("t1", "alice");
		String page = b.get(APP + "tenant.jsp");
		assertTrue(page, page.contains("Tenant: t1") && page.contains("Tenants of ORDERS: [t1, t2]"));
		// The SQL shown on the page gets a tenant condition for the logged-in tenant, and the org
		// condition from the user's data grants.
		assertTrue(page, page.contains("orders.TENANT_ID = 't1'"));
		assertTrue(page, page.contains("ORG_ID IN ('o2')"));
		b = new Browser();
		b.login("t2", "alice");
		page = b.get(APP + "tenant.jsp");
		assertTrue(page, page.contains("Tenant: t2") && page.contains("orders.TENANT_ID = 't2'"));
		assertTrue(page, page.contains("Client's tenant: t2"));
		// an unknown tenant is refused
		page = b.get(APP + "index.jsp?tenant_id=nope");
		// An unknown tenant_id gets a JSON answer with success false.
		assertTrue(page, page.contains("\"success\":false"));
	}

	@Test
	public void loginTenantBeforeTenantCookie() throws Exception {
		Browser b = new Browser();
		b.login("t1", "alice");
		// the tenant cookie now names t2 (as the tenant choice writes it); the request that the filter
		// passes without a tenant still sees the tenant alice logged in to
		b.cookies.put("_c_t_", "t2");
		String page = b.get(APP + "index.jsp?logoutRequest=1");
		assertTrue(page, page.contains("User: alice") && page.contains("Tenant: t1"));
	}

	@Test
	public void casTicketObtainedAndValidated() throws Exception {
		Browser b = new Browser();
		b.login("t1", "alice");
		String page = b.get(APP + "cas.jsp?password=alice");
		// The server answers 201 when issuing the granting ticket and 200 for the service ticket,
		// and validation names alice.
		assertTrue(page, page.contains("Granting ticket: 201") && page.contains("Service: 200") && page.contains("user=alice"));
	}
}
