/*
 * Servlet filter that admits a request only when its Host header, and its Referer header if one is
 * sent, name a host from the comma-separated white-host init parameter. Host is checked first. A
 * failure at either step sets status 403 and returns without calling the chain, so only requests
 * that pass both checks reach chain.doFilter.
 */
package com.lordavex.security.web;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 白名单过滤器，校验请求的host和referer
 */
public class HostFilter implements Filter {
	private String whiteHost;//白名单列表
	
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    	// The parameter must be configured, because doFilter splits it on every request; empty
    	// entries are skipped.
    	this.whiteHost = filterConfig.getInitParameter("white-host");//获取过滤器配置的白名单列表
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
            throws IOException, ServletException {
    	
    	HttpServletRequest request=(HttpServletRequest)req;
    	HttpServletResponse response=(HttpServletResponse)res;
    	//检测host
    	boolean illegal = true;//默认不允许
    	String requestHost = request.getHeader("host");//获取访问主机的host
    	System.out.println("----------------------获取请求服务器的host:::::::::::::::::"+requestHost);

		String[] listArray = this.whiteHost.split(",");
		
		for (String url : listArray) {
			if(!url.equals("")){
				// Pattern.quote makes the entry literal, so a dot is not a wildcard, and any port
				// is accepted; entry h1 admits h1:8080 but not h1x.
				if (requestHost.matches(Pattern.quote(url) + "(:\\d+)?")) {//遍历所有合法的host，检测当前请求中的host是否合法.主机名相同，端口不限
					System.out.println("----------------------获取请求服务器的host:::::合法的");
					illegal = false;
				}
			}
		}	

		if (illegal) {
			System.out.println("----------------------获取请求服务器的host:::::不合法的");
			response.setStatus(403);
			return;
		}
		
		boolean illegalR = true;//默认不允许
    	//检测referer，不带referer的请求放行
    	String referer = request.getHeader("Referer");//获取访问主机的referer
    	System.out.println("----------------------获取请求服务器的referer:::::::::::::::::"+referer);

		String[] listArray1 = this.whiteHost.split(",");
		
		for (String url : listArray1) {
			if(!url.equals("")){
				// An accepted Referer is http or https, then a listed entry, an optional port and
				// an optional path.
				if (referer!=null && referer.matches("https?://" + Pattern.quote(url) + "(:\\d+)?(/.*)?")) {//遍历所有合法的referer，检测当前请求中的referer的主机是否合法
					System.out.println("----------------------获取请求服务器的referer:::::合法的");
					illegalR = false;
				}else if(referer==null){
					// A missing Referer passes, but only when the list has at least one non-empty
					// entry, because this branch is reached only inside the loop.
					illegalR = false;
				}
			}
		}	

		if (illegalR) {
			System.out.println("----------------------获取请求服务器的referer:::::不合法的");
			response.setStatus(403);
			return;
		}
		
        chain.doFilter(request, response);
    }
    @Override
    public void destroy() {

    }
}
