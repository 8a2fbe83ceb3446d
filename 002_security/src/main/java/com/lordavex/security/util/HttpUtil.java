/*
 * Posts a map as a URL-encoded UTF-8 form with Apache HttpClient and returns the response body as
 * text. Each call makes its own client and closes both the response and the client on every path.
 */
package com.lordavex.security.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class HttpUtil {
	private static Logger log = Logger.getLogger(HttpUtil.class);

	/**
	 * 以表单方式 POST, 返回响应内容, 出错返回 null
	 * @param url
	 * @param params
	 * @return
	 */
	public static String doPost(String url, Map<String, Object> params) {
		CloseableHttpClient httpclient = HttpClients.createDefault();
		try {
			HttpPost post = new HttpPost(url);
			List<NameValuePair> listParams = new ArrayList<NameValuePair>();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// String.valueOf turns a null value into the text "null"; a null params map throws
				// inside the try, and the call returns null.
				listParams.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
			}
			post.setEntity(new UrlEncodedFormEntity(listParams, "UTF-8"));
			CloseableHttpResponse response = httpclient.execute(post);
			try {
				// The body is returned whatever the HTTP status, so an error page comes back as
				// text, not null; UTF-8 is used only when the response names no charset.
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			} finally {
				// Closed in finally, so the connection is released even if reading the body
				// throws.
				response.close();
			}
		} catch (Exception e) {
			log.error("error", e);
			// Any failure, from a malformed URL to an I/O error, is logged and reported to the
			// caller as null.
			return null;
		} finally {
			try {
				httpclient.close();
			} catch (Exception e) {
				log.error("error", e);
			}
		}
	}
}
