package com.lordavex.security.util;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class ServletUtil {

	/**
	 * 以 JSON 格式输出
	 * @param response
	 * @param json
	 * @throws IOException
	 */
	public static void sendAsJson(HttpServletResponse response, String json) throws IOException {
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(json);
		response.getWriter().flush();
	}
}
