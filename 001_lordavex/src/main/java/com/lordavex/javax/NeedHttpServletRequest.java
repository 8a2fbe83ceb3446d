package com.lordavex.javax;

import javax.servlet.http.HttpServletRequest;

/**
 * 需要传入的HttpServletRequest或ServletRequest对像<br>
 *
 */
public interface NeedHttpServletRequest
{
	/**
	 * 设置HTTP页面请求
	 *
	 * @param request HTTP页面请求
	 */
	public void setRequest( HttpServletRequest request );

}
