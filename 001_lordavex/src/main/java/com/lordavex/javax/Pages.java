package com.lordavex.javax;

import com.lordavex.javax.datastore.Datastore;

import javax.servlet.http.HttpServletRequest;

/**
 * 分页查询类
 */
public class Pages
{
	private HttpServletRequest request = null;

	private DataCenter dc = null;

	private String sql = "";

	private int pageRows = 20;

	private int rowCount = -1;

	/**
	 * Runs nothing yet: the count and the page are queried on first use, so setPageRows may follow.
	 * The current page is read from the request parameter pageNo, which PageNavigate writes.
	 */
	public Pages( HttpServletRequest request, DataCenter dc, String sql )
	{
		this.request = request;
		this.dc = dc;
		this.sql = sql;
	}

	public void setPageRows( int pageRows )
	{
		this.pageRows = pageRows;
	}

	// 总行数
	public int getRowCount() throws Exception
	{
		if ( rowCount < 0 )
		{
			rowCount = dc.retrieve( "select count(*) from (" + sql + ")" ).getItemDouble( 1, 1 ).intValue();
		}
		return rowCount;
	}

	// 总页数，至少1页
	public int getPageCount() throws Exception
	{
		return Math.max( 1, ( getRowCount() + pageRows - 1 ) / pageRows );
	}

	// 当前页，缺失或非法时为第1页，超出时为最后一页
	public int getPageNo() throws Exception
	{
		int pageNo = 1;
		try
		{
			pageNo = Integer.parseInt( request.getParameter( "pageNo" ) );
		}
		catch ( Exception e )
		{
		}
		return Math.max( 1, Math.min( pageNo, getPageCount() ) );
	}

	/**
	 * Only the current page's rows, numbered from 1, in a Datastore detached from dc. The window's
	 * own row number is named page_rn_ because the given sql may already have a row_num column.
	 */
	public Datastore getPageData() throws Exception
	{
		int end = getPageNo() * pageRows;
		return dc.retrieve( "select * from (select page_t_.*, rownum page_rn_ from (" + sql
				+ ") page_t_ where rownum <= " + end + ") where page_rn_ > " + ( end - pageRows ) );
	}

	// The page data is already detached and dc belongs to the caller, so nothing is held open here.
	public void close()
	{
	}
}
