/*
 * JSP tag that renders a HourMinuteSelect stored in the request under name. doStartTag fails the
 * page when the object is absent. doEndTag applies any given select IDs and writes the object's
 * HTML, wrapping every failure in a JspException.
 */
package com.lordavex.javax.tag;

import com.lordavex.javax.util.HourMinuteSelect;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 小时分钟下拉框的标签<br>
 * 
 * <pre>
 * 使用说明:
 *	打印HTML代码使用<br>
 *	&lt;hour_minute_select
			hourID = ""
			minuteID = ""
			&gt;<br>
 * </pre>
 */
public class HourMinuteSelectTag  extends TagSupport
{
	private HourMinuteSelect hourMinuteSelect;
	
	private String name = "hour_minute_select";
	//下拉框的ID
	private String hourID = null;
	private String minuteID = null;

	
	
	public String getName()
	{
		return this.name;
	}
	
	public String getHourID()
	{
		return this.hourID;
	}
	
	public String getMinuteID()
	{
		return this.minuteID;
	}
	
	
	public void setHourID( String id )
	{
		this.hourID = id;
	}
	
	public void setName( String name )
	{
		this.name = name;
	}
	
	public void setMinuteID( String minuteID )
	{
		this.minuteID = minuteID; 
	}

	
	
	public int doStartTag() throws JspException
	{
		// The controller must store the object under this key, which is "hour_minute_select"
		// unless the name attribute is set.
		this.hourMinuteSelect = ( HourMinuteSelect )this.pageContext.getRequest().getAttribute( this.name );
		if ( this.hourMinuteSelect == null )
		{
			throw new JspException( "hourMinuteSelect对象为空" );
		}
		return EVAL_BODY_INCLUDE;
	}
	 
	public int doEndTag() throws JspException
	{
		try
		{
			//设置ID
			if ( this.hourID != null )
			{
				// An ID is only set when the attribute was given; otherwise the object keeps its
				// own.
				this.hourMinuteSelect.setHourID( this.hourID );
			}
			if ( this.minuteID != null )
			{
				this.hourMinuteSelect.setMinuteID( this.minuteID );
			}
			this.pageContext.getOut().write( this.hourMinuteSelect.getHTML() );

			return EVAL_PAGE;
		}
		catch ( Exception ex )
		{
			// Write errors and errors from getHTML alike end up here.
			throw new JspException( new StringBuffer( "IO Error:" ).append( ex.getMessage() ).toString() );
		}
	}
}
