// Stand-in (stubs/security-server) for the security server and the CAS server of the 002 library.
package com.lordavex.stubs.security;

import com.lordavex.security.util.DESUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the security server and the CAS server: a small HTTP server on this machine that
 * answers, from security-server-data.json, the REST paths of the security client under
 * /security/rest, the pages the filters send a browser to (login, error, tenant choice) under
 * /security, and the CAS ticket and validate calls under /cas.
 */
public class SecurityServer {

	/** one answer: a page, a text, a JSON value (Map, List, Boolean, Number) or null (204) */
	interface Route {
		Object answer(Req r) throws Exception;
	}

	/** a request as the routes read it; status and headers are the answer's */
	static class Req {
		HttpExchange ex;
		Map<String, String> params = new LinkedHashMap<String, String>();
		Map<String, String> vars = new HashMap<String, String>();
		String body;
		int status = 200;
		String contentType;

		String p(String name) {
			return params.containsKey(name) ? params.get(name) : vars.get(name);
		}

		String cookie(String name) {
			List<String> headers = ex.getRequestHeaders().get("Cookie");
			if (headers != null) {
				for (String h : headers) {
					for (String c : h.split(";")) {
						String[] kv = c.trim().split("=", 2);
						if (kv.length == 2 && kv[0].equals(name)) {
							return kv[1];
						}
					}
				}
			}
			return null;
		}

		Object redirect(String location) {
			status = 302;
			ex.getResponseHeaders().add("Location", location);
			return "";
		}

		void setCookie(String name, String value) {
			ex.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
		}

		Object html(String title, String body) {
			contentType = "text/html; charset=UTF-8";
			return "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>";
		}
	}

	final Data data;
	final HttpServer server;
	/** "METHOD /path/{var}" to its route; METHOD * takes any */
	final Map<String, Route> routes = new LinkedHashMap<String, Route>();
	final Map<String, String> grantingTickets = new ConcurrentHashMap<String, String>();
	final Map<String, String> serviceTickets = new ConcurrentHashMap<String, String>();

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("security.server.port", "18099"));
		start(port);
		System.out.println("security-server stand-in on http://localhost:" + port + "/security (CAS: /cas)");
	}

	public static SecurityServer start(int port) throws Exception {
		return new SecurityServer(port);
	}

	SecurityServer(int port) throws Exception {
		data = new Data();
		RestApi.add(this, "/security/rest");
		pages();
		cas();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) {
				serve(ex);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** a copy of the logs saved by the clients */
	public List<Map<String, Object>> logs() {
		synchronized (data) {
			return new ArrayList<Map<String, Object>>(data.list("logs"));
		}
	}

	void serve(HttpExchange ex) {
		try {
			Req r = new Req();
			r.ex = ex;
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			r.body = buf.toString("UTF-8");
			parse(ex.getRequestURI().getRawQuery(), r.params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(r.body, r.params);
			}
			Route route = match(ex.getRequestMethod(), ex.getRequestURI().getPath(), r.vars);
			Object answer = route == null ? null : route.answer(r);
			if (route == null) {
				r.status = 404;
				answer = "no such path";
			}
			byte[] out = new byte[0];
			if (answer instanceof String) {
				out = ((String) answer).getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", r.contentType != null ? r.contentType : "text/plain; charset=UTF-8");
			} else if (answer != null) {
				out = data.mapper.writeValueAsBytes(answer);
				ex.getResponseHeaders().set("Content-Type", "application/json");
			} else if (r.status == 200) {
				r.status = 204;
			}
			ex.sendResponseHeaders(r.status, out.length == 0 ? -1 : out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static void parse(String query, Map<String, String> into) throws Exception {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}

	Route match(String method, String path, Map<String, String> vars) {
		String[] segs = path.split("/");
		for (Map.Entry<String, Route> e : routes.entrySet()) {
			String[] key = e.getKey().split(" ", 2);
			String[] pattern = key[1].split("/");
			if ((!key[0].equals("*") && !key[0].equals(method)) || pattern.length != segs.length) {
				continue;
			}
			Map<String, String> found = new HashMap<String, String>();
			boolean same = true;
			for (int i = 0; i < segs.length && same; i++) {
				if (pattern[i].startsWith("{")) {
					found.put(pattern[i].substring(1, pattern[i].length() - 1), segs[i]);
				} else {
					same = pattern[i].equals(segs[i]);
				}
			}
			if (same) {
				vars.putAll(found);
				return e.getValue();
			}
		}
		return null;
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** the login page, the error page and the tenant choice */
	void pages() {
		routes.put("GET /security/login", new Route() {
			public Object answer(Req r) {
				return loginForm(r, "");
			}
		});
		routes.put("POST /security/login", new Route() {
			public Object answer(Req r) {
				Map<String, Object> u = data.user(r.p("loginId"));
				if (u == null || !String.valueOf(u.get("password")).equals(r.p("password"))) {
					return loginForm(r, "<p class=\"message\">Wrong login or password</p>");
				}
				// the tenant chosen before (cookie _c_t_) if the user has it, else the user's first
				String tenantId = r.cookie("_c_t_");
				Collection<?> tenants = (Collection<?>) u.get("tenants");
				if (!tenants.contains(tenantId)) {
					tenantId = tenants.isEmpty() ? null : String.valueOf(tenants.iterator().next());
				}
				String status = "id:" + u.get("id") + ",#LoginId:" + u.get("loginId") + (tenantId == null ? "" : ",#TenantId:" + tenantId);
				r.setCookie("COOKIE_CURRENT_LOGIN_USER_STATUS", DESUtil.encrypt(status));
				String page = r.p("defaultPage");
				if (page == null || page.isEmpty() || "null".equals(page)) {
					return r.html("Logged in", "<p>Logged in as " + esc(r.p("loginId")) + "</p>");
				}
				return r.redirect(page);
			}
		});
		routes.put("GET /security/error!showError.action", new Route() {
			public Object answer(Req r) {
				return r.html("Error", "<h1 class=\"error\">" + esc(r.p("flag")) + "</h1><a href=\"" + esc(r.p("casLogout"))
						+ "\">Log in again</a>");
			}
		});
		routes.put("GET /security/tenantinfo!getOrSaveTenantCookie.action", new Route() {
			public Object answer(Req r) throws Exception {
				String toUrl = r.p("toUrl");
				String tenantId = r.p("tenant_id");
				if (tenantId == null || tenantId.isEmpty()) {
					tenantId = r.cookie("_c_t_");
				}
				if (tenantId != null && data.tenant(tenantId) != null) {
					r.setCookie("_c_t_", tenantId);
					return r.redirect(toUrl + (toUrl.contains("?") ? "&" : "?") + "tenant_id=" + enc(tenantId) + "&jump=1");
				}
				StringBuilder links = new StringBuilder("<h1>Choose a tenant</h1><ul>");
				for (Map<String, Object> t : data.list("tenants")) {
					links.append("<li><a class=\"tenant\" href=\"/security/tenantinfo!getOrSaveTenantCookie.action?toUrl=")
							.append(esc(enc(toUrl))).append("&amp;tenant_id=").append(esc(enc((String) t.get("tenantId"))))
							.append("\">").append(esc((String) t.get("tenantName"))).append("</a></li>");
				}
				return r.html("Tenant", links + "</ul>");
			}
		});
	}

	Object loginForm(Req r, String message) {
		return r.html("Login", message + "<form method=\"post\" action=\"/security/login\">"
				+ "<input type=\"hidden\" name=\"defaultPage\" value=\"" + esc(r.p("defaultPage")) + "\"/>"
				+ "<input name=\"loginId\"/><input type=\"password\" name=\"password\"/><input type=\"submit\" value=\"Log in\"/></form>");
	}

	/** CAS: granting ticket for a login and password, service ticket for a granting ticket, validation */
	void cas() {
		routes.put("POST /cas/v1/tickets", new Route() {
			public Object answer(Req r) {
				Map<String, Object> u = data.user(r.p("username"));
				if (u == null || !String.valueOf(u.get("password")).equals(r.p("password"))) {
					r.status = 401;
					return "bad credentials";
				}
				String tgt = "TGT-" + UUID.randomUUID();
				// A CAS server lets granting tickets expire, while this stub keeps each one in the
				// map for as long as the server runs, so a granting ticket obtained once can be
				// used for service tickets again and again.
				grantingTickets.put(tgt, (String) u.get("loginId"));
				r.status = 201;
				r.ex.getResponseHeaders().add("Location", "/cas/v1/tickets/" + tgt);
				return tgt;
			}
		});
		Route serviceTicket = new Route() {
			public Object answer(Req r) {
				String loginId = grantingTickets.get(r.p("tgt"));
				if (loginId == null || r.p("service") == null) {
					r.status = 404;
					return "unknown ticket";
				}
				String st = "ST-" + UUID.randomUUID();
				serviceTickets.put(st, loginId);
				return st;
			}
		};
		routes.put("POST /cas/v2/tickets/{tgt}", serviceTicket);
		routes.put("* /cas/serviceValidate", new Route() {
			public Object answer(Req r) {
				// Unlike the CAS protocol, where serviceValidate answers with an XML
				// serviceResponse and fails when the service parameter does not match the service
				// the ticket was issued for, this stub answers a JSON map with status "true" or
				// "false" and ignores the service parameter; like CAS, it removes the ticket here,
				// so each service ticket validates only once.
				String loginId = r.p("ticket") == null ? null : serviceTickets.remove(r.p("ticket"));
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("status", loginId != null ? "true" : "false");
				m.put("username", loginId);
				return m;
			}
		});
	}
}
