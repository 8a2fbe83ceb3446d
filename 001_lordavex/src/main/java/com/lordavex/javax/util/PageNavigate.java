package com.lordavex.javax.util;

import javax.servlet.http.HttpServletRequest;

import com.lordavex.javax.Pages;

/*
 * 分页导航条
 */
public class PageNavigate {
	private String url = "";
	private int rowCount = 0;
	private int pageCount = 0;
	private int pageNo = 0;

	/**
	 * Takes the counts from pages (a WebPages too) and the request's other parameters, POSTed ones
	 * included, so the links repeat the current search and sort with another pageNo.
	 */
	public PageNavigate(HttpServletRequest request, Pages pages) throws Exception {
		this.url = new StringBuffer(request.getRequestURI()).append("?").append(Header.getQuery(request, "pageNo")).append("pageNo=").toString();
		this.rowCount = pages.getRowCount();
		this.pageCount = pages.getPageCount();
		this.pageNo = pages.getPageNo();
	}

	//首页、上页、下页、尾页链接，第x页/共y页，共n条
	public String getHTML(){
		return new StringBuffer(getLink("首页", 1, pageNo > 1)).append("&nbsp;")
				.append(getLink("上页", pageNo - 1, pageNo > 1)).append("&nbsp;")
				.append(getLink("下页", pageNo + 1, pageNo < pageCount)).append("&nbsp;")
				.append(getLink("尾页", pageCount, pageNo < pageCount))
				.append("&nbsp;第").append(pageNo).append("页/共").append(pageCount).append("页&nbsp;共").append(rowCount).append("条").toString();
	}

	// A page that cannot be reached from here is shown as plain text.
	private String getLink(String text, int page, boolean enabled){
		return enabled ? new StringBuffer("<a href=\"").append(url).append(page).append("\">").append(text).append("</a>").toString() : text;
	}
}
