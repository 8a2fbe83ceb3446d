/*
 * Subclass that adds nothing to Pages; its constructor passes straight through.
 */
package com.lordavex.javax;

import javax.servlet.http.HttpServletRequest;

/**
 * 分页查询类，与Pages相同
 */
public class WebPages extends Pages
{
	public WebPages( HttpServletRequest request, DataCenter dc, String sql )
	{
		super( request, dc, sql );
	}
}
