/*
 * JSP tag that renders an AreaSelect object placed in the request. doStartTag looks it up under
 * name and fails the page if it is absent. doEndTag passes the tag attributes that were given to
 * the object, then writes its getHTML output. Any failure while rendering is rethrown as a
 * JspException.
 */
package com.lordavex.javax.tag;

import com.lordavex.security.util.AreaSelect;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 地市下拉框的标签<br>
 * 
 * <pre>
 * 使用说明:
 *	打印HTML代码使用<br>
 *	&lt;area_select
			areaHasAll="true/false" //区县级下拉框的选项列表中是否包含“全部”选项
			cityHasAll="true/false" //地市级下拉框的选项列表中是否包含“全部”选项
			areaLabel="xxxx"  //区县级下拉框的描述
			cityLabel="xxxx"  //地市级下拉框的描述
			template="xxx.html" //模版文件
			&gt;<br>
 * </pre>
 */

public class AreaSelectTag extends TagSupport
{
	private AreaSelect areaSelect;
	
	/**
	 * The request attribute key under which the controller must store the AreaSelect; defaults to
	 * "area_select".
	 */
	private String name = "area_select";
	//全部
	private String areaHasAll = null;
	private String cityHasAll = null;
	//默认显示文字
	private String areaLabel = null;
	private String cityLabel = null;
	//模版
	private String template = null;
	
	
	public String getName()
	{
		return this.name;
	}
	
	public String getAreaHasAll()
	{
		return this.areaHasAll;
	}
	
	public String getAreaLabel()
	{
		return this.areaLabel;
	}
	
	public String getCityHasAll()
	{
		return this.cityHasAll;
	}
	
	public String getCityLabel()
	{
		return this.cityLabel;
	}
	
	public String getTemplate()
	{
		return this.template;
	}
	
	public void setName( String name )
	{
		this.name = name;
	}
	
	public void setAreaHasAll( String areaHasAll )
	{
		this.areaHasAll = areaHasAll; 
	}
	
	public void setAreaLabel( String areaLabel )
	{
		this.areaLabel = areaLabel;
	}
	
	public void setCityHasAll( String cityHasAll )
	{
		this.cityHasAll = cityHasAll;
	}
	
	public void setCityLabel( String cityLabel)
	{
		this.cityLabel = cityLabel;
	}
	
	public void setTemplate( String template )
	{
		this.template = template;
	}
	
	public int doStartTag() throws JspException
	{
		// Fetched on each use; the body is included unchanged and the object's output is written
		// only in doEndTag.
		this.areaSelect = ( AreaSelect )this.pageContext.getRequest().getAttribute( this.name );
		if ( this.areaSelect == null )
		{
			throw new JspException( "areaSelect对象为空" );
		}
		return EVAL_BODY_INCLUDE;
	}
	 
	public int doEndTag() throws JspException
	{
		try
		{
			//地市区县全部,默认无
			if ( this.areaHasAll == null || !this.areaHasAll.equalsIgnoreCase( "true" ) )
			{
				// Only "true" in any case leaves the object's own setting alone; a missing or
				// other value forces false, and true is never set from here.
				this.areaSelect.setAreaHasAll( false );
			}
			if ( this.cityHasAll == null || !this.cityHasAll.equalsIgnoreCase( "true" ) )
			{
				this.areaSelect.setCityHasAll( false );
			}
			//默认文字
			if ( this.areaLabel != null )
			{
				// A label or template that was not given keeps whatever the AreaSelect already
				// holds.
				this.areaSelect.setAreaLabel( this.areaLabel );
			}
			if ( this.cityLabel != null )
			{
				this.areaSelect.setCityLabel( this.cityLabel );
			}
			if ( this.template != null )
			{
				this.areaSelect.setTemplateName( this.template );
			}
			this.pageContext.getOut().write( this.areaSelect.getHTML() );

			return EVAL_PAGE;
		}
		catch ( Exception ex )
		{
			// Every exception, not only write errors, is reported with the "IO Error:" prefix and
			// its message.
			throw new JspException( new StringBuffer( "IO Error:" ).append( ex.getMessage() ).toString() );
		}
	}

}
