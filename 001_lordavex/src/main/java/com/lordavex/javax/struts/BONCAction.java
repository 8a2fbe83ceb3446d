/*
 * Struts Action base class that runs a fixed pipeline for each request. It makes sure a DataSource
 * exists, then calls authentication(). A non-zero result goes to errorHandle(); otherwise init()
 * runs, then the subclass's handle(). Subclasses override the hooks, and only handle() is
 * abstract. When no data source has been set, a private DataSource is created that opens a fresh
 * JDBC connection from the same system.properties settings DataCenter uses.
 */
package com.lordavex.javax.struts;

import com.lordavex.javax.DataCenter;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 所有Action的基类<br>
 * 
 * <pre>
 * 使用说明:
 *	execute()依次执行:
 *	  取得数据源dataSource（system.properties中的jdbc.*设置）<br>
 *	  authentication()      权限验证，返回0为通过，默认通过<br>
 *	  errorHandle()         验证不通过时的跳转，默认跳转到notlogin<br>
 *	  init()                初始化<br>
 *	  handle()              处理请求，返回跳转（可以为null）<br>
 * </pre>
 */
public abstract class BONCAction extends Action
{
	/**
	 * Created on the first execute() and then kept on the instance, so later calls reuse it; it is
	 * protected so a subclass can set its own before then.
	 */
	protected DataSource dataSource = null;

	/**
	 * The logger is named after the concrete subclass, because getClass() is evaluated for each
	 * instance.
	 */
	protected Log log4j = LogFactory.getLog( this.getClass() );

	public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response ) throws Exception
	{
		// The data source is needed already by authentication(), which may check module access in
		// the database.
		if ( dataSource == null )
		{
			dataSource = new SettingsDataSource();
		}
		int result = this.authentication( mapping, form, request, response );
		// Any non-zero code skips init() and handle(); errorHandle() receives the code so it can
		// pick a forward.
		if ( result != 0 )
		{
			return this.errorHandle( result, mapping, form, request, response );
		}
		this.init( mapping, form, request, response );
		// A null forward from handle() is passed to Struts as is, which suits actions that wrote
		// the response themselves.
		return this.handle( mapping, form, request, response );
	}

	/**
	 * 权限验证
	 * 
	 * @return 0为通过，其他值交给errorHandle()
	 */
	public int authentication( ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response )
	{
		return 0;
	}

	/**
	 * 权限验证不通过时的跳转
	 */
	public ActionForward errorHandle( int result, ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response )
	{
		// notlogin must be a forward name that the mapping knows.
		return mapping.findForward( "notlogin" );
	}

	/**
	 * 初始化，在权限验证通过之后执行
	 */
	public void init( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response )
	{
	}

	public abstract ActionForward handle( ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response );

	/**
	 * 每次取得一个新连接，使用与DataCenter()相同的system.properties设置
	 */
	private static class SettingsDataSource implements DataSource
	{
		public Connection getConnection() throws SQLException
		{
			// A throwaway DataCenter does the driver loading and property lookup; its connection
			// is handed out, and closing it is the caller's job.
			DataCenter dc = new DataCenter();
			try
			{
				dc.connect();
			}
			catch ( Exception e )
			{
				// connect() declares Exception, so any failure is wrapped to fit the DataSource
				// signature.
				throw new SQLException( e );
			}
			return dc.getConnection();
		}

		public Connection getConnection( String user, String password ) throws SQLException
		{
			// Credentials come only from system.properties, so the variant that takes a user and
			// password is not offered.
			throw new SQLFeatureNotSupportedException();
		}

		public PrintWriter getLogWriter()
		{
			// No log writer is kept; setLogWriter and setLoginTimeout ignore their arguments.
			return null;
		}

		public void setLogWriter( PrintWriter out )
		{
		}

		public void setLoginTimeout( int seconds )
		{
		}

		public int getLoginTimeout()
		{
			return 0;
		}

		public Logger getParentLogger() throws SQLFeatureNotSupportedException
		{
			throw new SQLFeatureNotSupportedException();
		}

		public <T> T unwrap( Class<T> iface ) throws SQLException
		{
			throw new SQLException( "not a wrapper" );
		}

		public boolean isWrapperFor( Class<?> iface )
		{
			return false;
		}
	}
}
