package com.lordavex.javax.datastore;

import com.lordavex.javax.exception.ColumnTypeNotMatchException;
import com.lordavex.javax.exception.InvalidRowColException;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 与数据库断开的结果集，可在内存中修改（不写回数据库）<br>
 * 
 * <pre>
 * 使用说明:
 *	行号和整数列号都从1开始，列名不区分大小写<br>
 *	SQL的NULL取出为null，不存在的行或列抛出InvalidRowColException<br>
 *	setFilter("col='value'")后filter()，每次都对全部行重新过滤<br>
 *	clone()得到当前可见行的副本<br>
 * </pre>
 */
public class Datastore
{
	/** 列名（大写） */
	protected List<String> cols = new ArrayList<String>();

	/** 全部行 */
	protected List<Object[]> allRows = new ArrayList<Object[]>();

	/** 过滤后可见的行 */
	protected List<Object[]> rows = new ArrayList<Object[]>();

	/**
	 * Kept until filter() is called; setFilter alone leaves rows unchanged.
	 */
	private String filterExpr = "";

	protected Datastore()
	{
	}

	/**
	 * 读出结果集的全部行
	 */
	public Datastore( ResultSet rs ) throws SQLException
	{
		ResultSetMetaData md = rs.getMetaData();
		for ( int i = 1; i <= md.getColumnCount(); i++ )
		{
			// Labels are upper-cased so colIndex can match any spelling; when two labels are equal
			// ignoring case, lookups resolve to the first.
			cols.add( md.getColumnLabel( i ).toUpperCase() );
		}
		while ( rs.next() )
		{
			Object[] row = new Object[cols.size()];
			for ( int i = 0; i < row.length; i++ )
			{
				row[i] = rs.getObject( i + 1 );
				// A CLOB is read now, because it is no longer readable once the statement is closed.
				if ( row[i] instanceof Clob )
				{
					row[i] = ( (Clob) row[i] ).getSubString( 1, (int) ( (Clob) row[i] ).length() );
				}
			}
			allRows.add( row );
		}
		// Visible rows start as all rows and share the same arrays, so an edit made through rows
		// also shows in allRows.
		rows.addAll( allRows );
	}

	/**
	 * 复制src当前可见的行
	 */
	protected Datastore( Datastore src )
	{
		cols.addAll( src.cols );
		for ( Object[] row : src.rows )
		{
			// Each row array is cloned, so setItem on the copy leaves the source alone; the cell
			// objects themselves are shared.
			allRows.add( row.clone() );
		}
		rows.addAll( allRows );
	}

	public int rowCount()
	{
		return rows.size();
	}

	public String getItemString( int row, String col ) throws InvalidRowColException, ColumnTypeNotMatchException
	{
		return toText( item( row, colIndex( col ) ) );
	}

	public String getItemString( int row, int col ) throws InvalidRowColException, ColumnTypeNotMatchException
	{
		return toText( item( row, col ) );
	}

	public Double getItemDouble( int row, String col ) throws InvalidRowColException, ColumnTypeNotMatchException
	{
		return toDouble( item( row, colIndex( col ) ) );
	}

	public Double getItemDouble( int row, int col ) throws InvalidRowColException, ColumnTypeNotMatchException
	{
		return toDouble( item( row, col ) );
	}

	/**
	 * 取得原始值（数字为BigDecimal等JDBC类型）
	 */
	public Object getObject( int row, String col ) throws InvalidRowColException
	{
		return item( row, colIndex( col ) );
	}

	/**
	 * 只修改内存中的值
	 */
	public void setItem( int row, String col, String value ) throws InvalidRowColException, ColumnTypeNotMatchException
	{
		int c = colIndex( col );
		// Called only for its range check, which throws before the write when the row is out of
		// range.
		item( row, c );
		// The array is shared with allRows, so the new value survives a later filter().
		rows.get( row - 1 )[c - 1] = value;
	}

	/**
	 * 在第row行之前插入空行，row为-1（或超出范围）时追加到最后
	 * 
	 * @return 新行的行号
	 */
	public int insertRow( int row ) throws InvalidRowColException, ColumnTypeNotMatchException
	{
		Object[] newRow = new Object[cols.size()];
		// Any out-of-range number, such as -1, 0 or rowCount()+1, appends, and the returned number
		// is then the new last row.
		if ( row < 1 || row > rows.size() )
		{
			allRows.add( newRow );
			rows.add( newRow );
			return rows.size();
		}
		// Finds the visible row's place in allRows by reference, since Object[] keeps identity
		// equals. The new row therefore also sits before that row in allRows, and an unfiltered
		// view keeps the same order.
		allRows.add( allRows.indexOf( rows.get( row - 1 ) ), newRow );
		rows.add( row - 1, newRow );
		return row;
	}

	/**
	 * 过滤条件，形如 col='value'，""为不过滤
	 */
	public void setFilter( String expr )
	{
		this.filterExpr = expr;
	}

	/**
	 * 按过滤条件对全部行重新过滤
	 */
	public void filter() throws InvalidRowColException
	{
		String expr = filterExpr == null ? "" : filterExpr.trim();
		if ( expr.length() == 0 )
		{
			rows = new ArrayList<Object[]>( allRows );
			return;
		}
		// Parsing is positional. Text before the first '=' is the column, and the value must carry
		// one quote character on each side, which substring strips; a doubled quote inside becomes
		// one. For example, col='it''s' keeps rows whose text is it's.
		int eq = expr.indexOf( '=' );
		int c = colIndex( expr.substring( 0, eq ).trim() );
		String value = expr.substring( eq + 1 ).trim();
		value = value.substring( 1, value.length() - 1 ).replace( "''", "'" );
		rows = new ArrayList<Object[]>();
		for ( Object[] row : allRows )
		{
			// The comparison goes through toText, so a numeric cell holding 5.00 matches '5'; a
			// null cell does not match, because value.equals(null) is false.
			if ( value.equals( toText( row[c - 1] ) ) )
			{
				rows.add( row );
			}
		}
	}

	/**
	 * 当前可见行的副本，之后对本对象的修改和过滤不影响副本
	 */
	public Object clone()
	{
		return new Datastore( this );
	}

	public XMLDatastore convert2XMLDatastore()
	{
		return new XMLDatastore( this );
	}

	private int colIndex( String col ) throws InvalidRowColException
	{
		// Upper-casing mirrors how cols was filled.
		int i = cols.indexOf( col.toUpperCase() );
		if ( i < 0 )
		{
			throw new InvalidRowColException( "no column " + col );
		}
		// Turned back to 1-based to match item().
		return i + 1;
	}

	private Object item( int row, int col ) throws InvalidRowColException
	{
		// Row bounds are checked against the visible rows, so after a filter, row 1 is the first
		// matching row.
		if ( row < 1 || row > rows.size() || col < 1 || col > cols.size() )
		{
			throw new InvalidRowColException( "no row " + row + " column " + col );
		}
		return rows.get( row - 1 )[col - 1];
	}

	/**
	 * 数字写成不带多余的0和指数的文本，例如5、0.5
	 */
	protected static String toText( Object value )
	{
		if ( value instanceof Number )
		{
			// Going through toString keeps the exact digits. For example, BigDecimal 5.00 gives 5,
			// 1E+3 gives 1000 and Double 0.5 gives 0.5.
			return new BigDecimal( value.toString() ).stripTrailingZeros().toPlainString();
		}
		return value == null ? null : value.toString();
	}

	private static Double toDouble( Object value ) throws ColumnTypeNotMatchException
	{
		if ( value == null || value instanceof Number )
		{
			// SQL NULL stays null instead of becoming zero.
			return value == null ? null : Double.valueOf( ( (Number) value ).doubleValue() );
		}
		try
		{
			// Text such as " 12.5 " is trimmed and parsed; anything else becomes a
			// ColumnTypeNotMatchException.
			return Double.valueOf( value.toString().trim() );
		}
		catch ( NumberFormatException e )
		{
			throw new ColumnTypeNotMatchException( "not a number: " + value );
		}
	}
}
