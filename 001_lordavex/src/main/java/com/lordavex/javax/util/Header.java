package com.lordavex.javax.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/*
 * 可排序的列标题
 */
public class Header {
	private HttpServletRequest request = null;
	// Taken here, in the action: once forwarded to the JSP, the request URI names the JSP.
	private String uri = "";

	public Header(HttpServletRequest request){
		this.request = request;
		this.uri = request.getRequestURI();
	}

	/**
	 * A link back to the current action with the request's other parameters, sortCol=col and
	 * sortType desc when col is already sorted asc, otherwise asc.
	 */
	public String getHTML(String col, String title){
		String sortType = col.equals(request.getParameter("sortCol")) && "asc".equalsIgnoreCase(request.getParameter("sortType")) ? "desc" : "asc";
		return new StringBuffer("<a href=\"").append(uri).append("?").append(getQuery(request, "sortCol", "sortType"))
				.append("sortCol=").append(encode(col)).append("&amp;sortType=").append(sortType).append("\">").append(title).append("</a>").toString();
	}

	//请求中除去指定参数的其余参数，每个以"&amp;"结尾
	static String getQuery(HttpServletRequest request, String... except){
		StringBuffer query = new StringBuffer();
		for(Map.Entry<String, String[]> param : request.getParameterMap().entrySet()){
			if(Arrays.asList(except).contains(param.getKey())) continue;
			for(String value : param.getValue()){
				query.append(encode(param.getKey())).append("=").append(encode(value)).append("&amp;");
			}
		}
		return query.toString();
	}

	static String encode(String s){
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
