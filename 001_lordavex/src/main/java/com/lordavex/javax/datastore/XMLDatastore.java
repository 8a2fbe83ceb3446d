/*
 * Builds a Datastore from posted XML and writes one back as XML, so the same row and column API
 * serves AJAX requests and replies. Reading takes two passes, because columns are discovered while
 * the rows are read. The first pass collects each row's values under upper-cased element names.
 * The second lays them out in the final column order. getXML walks only the visible rows.
 */
package com.lordavex.javax.datastore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 以XML读写的Datastore（用于AJAX请求和应答）<br>
 * 
 * <pre>
 * XML格式:
 *	根元素rows，每行一个row元素，每列一个以列名（小写）命名的子元素，元素的文本为值，例如
 *	&lt;rows&gt;&lt;row&gt;&lt;city_id&gt;-1&lt;/city_id&gt;&lt;city_name&gt;全部&lt;/city_name&gt;&lt;/row&gt;&lt;/rows&gt;
 *	值为null的列不写出；读入时行中缺少的列为null，空元素为""
 *	读入时列名不区分大小写，列按首次出现的顺序排列
 *	写出时不带XML声明，文本中的&amp; &lt; &gt;写成实体
 * </pre>
 */
public class XMLDatastore extends Datastore
{
	/**
	 * 读入XML
	 */
	public XMLDatastore( InputStream in ) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// getElementsByTagName searches all descendants, so row elements at any depth under the
		// root are taken.
		NodeList rowNodes = factory.newDocumentBuilder().parse( in ).getDocumentElement().getElementsByTagName( "row" );
		List<Map<String, String>> values = new ArrayList<Map<String, String>>();
		for ( int i = 0; i < rowNodes.getLength(); i++ )
		{
			Map<String, String> value = new HashMap<String, String>();
			for ( Node n = rowNodes.item( i ).getFirstChild(); n != null; n = n.getNextSibling() )
			{
				if ( n instanceof Element )
				{
					String col = n.getNodeName().toUpperCase();
					// A column first seen in a later row is added then; the second pass gives
					// earlier rows null for it.
					if ( !cols.contains( col ) )
					{
						cols.add( col );
					}
					// When an element repeats within one row, the last text wins.
					value.put( col, n.getTextContent() );
				}
			}
			values.add( value );
		}
		for ( Map<String, String> value : values )
		{
			Object[] row = new Object[cols.size()];
			for ( int i = 0; i < row.length; i++ )
			{
				row[i] = value.get( cols.get( i ) );
			}
			allRows.add( row );
		}
		rows.addAll( allRows );
	}

	/**
	 * 复制ds当前可见的行
	 */
	XMLDatastore( Datastore ds )
	{
		super( ds );
	}

	/**
	 * 写成XML
	 */
	public String getXML()
	{
		StringBuffer xml = new StringBuffer( "<rows>" );
		for ( Object[] row : rows )
		{
			xml.append( "<row>" );
			for ( int i = 0; i < row.length; i++ )
			{
				if ( row[i] != null )
				{
					String name = cols.get( i ).toLowerCase();
					// The ampersand is replaced first so that the entities added after it are not
					// escaped a second time; numbers arrive through toText without trailing zeros.
					String text = toText( row[i] ).replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
					xml.append( "<" ).append( name ).append( ">" ).append( text ).append( "</" ).append( name ).append( ">" );
				}
			}
			xml.append( "</row>" );
		}
		return xml.append( "</rows>" ).toString();
	}
}
