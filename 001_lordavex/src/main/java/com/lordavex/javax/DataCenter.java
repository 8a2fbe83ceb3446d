/*
 * Wraps one JDBC connection and runs SQL on it. The connection comes from a supplied DataSource or
 * from the jdbc.* settings that General reads from system.properties. connect() must run before
 * retrieve, update, updateByParams or setAutoCommit, because those use the connection without a
 * null check; commit, rollback and disconnect check for null themselves. Failures are printed to
 * standard output and turned into return values, so callers test the result instead of catching.
 * Transaction boundaries belong to the caller: setAutoCommit(false), then commit() or rollback().
 */
package com.lordavex.javax;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.util.General;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.sql.DataSource;

/**
 * 数据库访问对象，持有一个JDBC连接<br>
 * 
 * <pre>
 * 使用说明:
 *	connect()之后为自动提交，setAutoCommit(false)之后由commit()或rollback()结束事务<br>
 *	retrieve()返回与连接断开的Datastore，出错时返回null<br>
 *	update()和updateByParams()返回{"true"或"false", 出错信息}，本身不提交<br>
 *	commit()、rollback()、disconnect()不抛出异常，未连接时也可调用<br>
 * </pre>
 */
public class DataCenter
{
	/**
	 * When set, connect() takes connections from it instead of DriverManager; the no-argument
	 * constructor leaves it null.
	 */
	private DataSource dataSource = null;

	/**
	 * The single open connection: null before connect() and again after disconnect().
	 */
	private Connection conn = null;

	/**
	 * 使用system.properties中的jdbc.driver、jdbc.url、jdbc.user、jdbc.password连接
	 */
	public DataCenter()
	{
	}

	public DataCenter( DataSource dataSource )
	{
		this.dataSource = dataSource;
	}

	public void connect() throws Exception
	{
		if ( dataSource != null )
		{
			conn = dataSource.getConnection();
		}
		else
		{
			// Loads the driver class named by jdbc.driver so that it is registered with
			// DriverManager before the connection is requested.
			Class.forName( General.getSystemParameter( DataCenter.class, "jdbc.driver" ) );
			conn = DriverManager.getConnection( General.getSystemParameter( DataCenter.class, "jdbc.url" ),
					General.getSystemParameter( DataCenter.class, "jdbc.user" ),
					General.getSystemParameter( DataCenter.class, "jdbc.password" ) );
		}
		// Auto-commit is set on whatever connection the pool or driver handed out, so each
		// statement commits on its own until setAutoCommit(false).
		conn.setAutoCommit( true );
	}

	public void disconnect()
	{
		try
		{
			if ( conn != null )
			{
				conn.close();
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		// Cleared even when close() failed, so commit() and rollback() become no-ops and a later
		// connect() starts fresh.
		conn = null;
	}

	public void commit()
	{
		try
		{
			// Under auto-commit there is no open transaction, so the call is skipped rather than
			// letting the driver reject it.
			if ( conn != null && !conn.getAutoCommit() )
			{
				conn.commit();
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}

	public void rollback()
	{
		try
		{
			if ( conn != null && !conn.getAutoCommit() )
			{
				conn.rollback();
			}
		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
	}

	public void setAutoCommit( boolean autoCommit ) throws SQLException
	{
		conn.setAutoCommit( autoCommit );
	}

	public Connection getConnection()
	{
		return conn;
	}

	/**
	 * 查询
	 * 
	 * @return 全部结果行，出错时为null
	 */
	public Datastore retrieve( String sql )
	{
		// try-with-resources closes the statement, and its ResultSet with it, only after the
		// Datastore has copied every row, so the result stays usable after return.
		try ( Statement st = conn.createStatement() )
		{
			return new Datastore( st.executeQuery( sql ) );
		}
		catch ( Exception e )
		{
			System.out.println( sql );
			e.printStackTrace();
			return null;
		}
	}

	public String[] update( String sql )
	{
		return update( sql, false );
	}

	/**
	 * 执行更新，不提交
	 * 
	 * @param flag 所有调用都传入false，不影响执行
	 * @return {"true", ""}（影响0行也是"true"）或{"false", 出错信息}
	 */
	public String[] update( String sql, boolean flag )
	{
		try ( Statement st = conn.createStatement() )
		{
			st.executeUpdate( sql );
			return new String[] { "true", "" };
		}
		catch ( Exception e )
		{
			System.out.println( sql );
			e.printStackTrace();
			// The message is e.toString(), so the exception class name comes before the driver's
			// text; the tests look for the table name in it.
			return new String[] { "false", e.toString() };
		}
	}

	public String[] updateByParams( String sql, String[] types, Object[] values )
	{
		return updateByParams( sql, types, values, false );
	}

	/**
	 * 执行带参数的更新，不提交。values[i]绑定到第i+1个?，类型"String"（不区分大小写）用setString
	 * 
	 * @param flag 所有调用都传入false，不影响执行
	 */
	public String[] updateByParams( String sql, String[] types, Object[] values, boolean flag )
	{
		try ( PreparedStatement ps = conn.prepareStatement( sql ) )
		{
			// Binding follows values: each non-null values[i] needs a types[i] entry, and the SQL
			// needs as many placeholders. For example, {"x'y", null} binds x'y as a string to the
			// first ? and a VARCHAR null to the second.
			for ( int i = 0; i < values.length; i++ )
			{
				if ( values[i] == null )
				{
					// A null binds as VARCHAR no matter what types[i] says, and types[i] is not
					// read for it.
					ps.setNull( i + 1, Types.VARCHAR );
				}
				else if ( "string".equalsIgnoreCase( types[i] ) )
				{
					ps.setString( i + 1, values[i].toString() );
				}
				else
				{
					// Other type names fall through to setObject, which leaves the SQL type to the
					// driver's mapping of the value's Java class.
					ps.setObject( i + 1, values[i] );
				}
			}
			ps.executeUpdate();
			return new String[] { "true", "" };
		}
		catch ( Exception e )
		{
			System.out.println( sql );
			e.printStackTrace();
			return new String[] { "false", e.toString() };
		}
	}
}
