package com.lordavex.security;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Test fixture for the security server's REST calls (port set in bonc-security-base.properties
 * of the tests). Answers the JSON registered for path + "?url=" + the url parameter, else [].
 */
public class SecurityServerFixture {
	public static final Map<String, String> answers = new HashMap<String, String>();
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) return;
		server = HttpServer.create(new InetSocketAddress("localhost", 18431), 0);
		server.createContext("/rest/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String url = "";
				for (String p : String.valueOf(ex.getRequestURI().getRawQuery()).split("&"))
					if (p.startsWith("url=")) url = URLDecoder.decode(p.substring(4), "UTF-8");
				String body = answers.get(ex.getRequestURI().getPath() + "?url=" + url);
				byte[] bytes = (body == null ? "[]" : body).getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "application/json");
				ex.sendResponseHeaders(200, bytes.length);
				ex.getResponseBody().write(bytes);
				ex.close();
			}
		});
		server.start();
	}
}
