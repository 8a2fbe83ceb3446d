package com.lordavex.javax.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 选项卡TAB标签
 * 
 * <pre>
 * 使用说明:
 *  此标签需要放在标签tabPane之中
 *
 *  标签 tabPage
 *	1.id (String) 对应当前Tab的ID
 *  2.title (String) 名称
 *	3.onSelect 选中时的触发事件
 * </pre>
 *
 * <pre>
 * 范例
 * <code>
 *  			&lt;lib:tabPage id="tab-namelist" title="namelist"&gt;
 *				Namelist:<br/>
 *			&lt;/lib:tabPage&gt;
 * </code>
 * </pre>
 */
public class TabPageTag extends TagSupport
{
	private String id;
	private String title;
	private String onSelect = null;
	
	private TabPaneTag parent;
	
	public String getId()
	{
		return this.id;
	}
	
	public String getTitle()
	{
		return this.title;
	}
	
	/**
	 * 选中事件
	 */
	public String getOnSelect()
	{
		return this.onSelect;
	}
	
	public void setId( String id )
	{
		this.id = id;
	}
	
	public void setTitle( String title )
	{
		this.title = title;
	}
	
	public void setOnSelect( String onSelect )
	{
		this.onSelect = onSelect;
	}
	
	/**
	 * tabPage标签开始
	 */
	public int doStartTag() throws JspException
	{
		try
		{
			// 取得父对象
			// This is the nearest enclosing TabPaneTag; its id names the pane's JavaScript object.
			this.parent = ( TabPaneTag )TagSupport.findAncestorWithClass( this, TabPaneTag.class );
			if ( this.parent == null )
			{
				// The catch below takes only write errors, so this ends the page with its message.
				throw new JspException( "tabPage标签必须处于tabPane标签之中" );
			}
			
			// Two divs are opened: the tab-page div and "<id>-content". doEndTag() closes both.
			String html = new StringBuffer( "<div class=\"tab-page\" id=\"" ).append( this.id ).append( "\">" ).toString();
			html = new StringBuffer( html ).append( "<h2 class=\"tab\">" ).append( this.title ).append( "</h2>" ).toString();
			html = new StringBuffer( html ).append( "<div id=\"" ).append( this.id ).append( "-content\">" ).toString();
			this.pageContext.getOut().write( html );
		}
		catch( IOException ex )
		{
			ex.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}
	
	/**
	 * tabPage标签结束
	 */
	public int doEndTag() throws JspException
	{
		try
		{
			// The first "</div>" closes the content div; the last one, after the script, closes
			// the tab-page div.
			String html = "</div>";
			html = new StringBuffer( html ).append( "<script type=\"text/javascript\">" ).toString();
			// For id "tab-login" inside pane "myTab" this writes: tabPageObj_tab_login =
			// tabPaneObj_myTab.addTabPage( document.getElementById( "tab-login" ) );
			html = new StringBuffer( html ).append( this.getObjName( this.id ) ).append( " = " )
									  .append( this.parent.getObjName( this.parent.getId() ) )
									  .append( ".addTabPage( document.getElementById( \"" )
									  .append( this.id )
									  .append( "\" ) );" ).toString();
			if ( this.onSelect != null )
			{
				// onSelect is inserted as a raw JavaScript expression, for example a function
				// name.
				html = new StringBuffer( html ).append( this.getObjName( this.id ) ).append( ".onSelect=" ).append( this.onSelect ).append( ";" ).toString();
			}
			html = new StringBuffer( html ).append( "</script>" ).toString();
			html = new StringBuffer( html ).append( "</div>" ).toString();
			
			this.pageContext.getOut().write( html );
			return EVAL_PAGE;
		}
		catch (Exception ex)
		{
			throw new JspException( new StringBuffer( "IO Error:" ).append( ex.getMessage() ).toString() );
		}
	}
	
	/**
	 * 获取对象名称 如果id不规范，有'-'，自动转换成'_'
	 * 
	 * @param id
	 */
	public String getObjName(String id)
	{
		String objName = new StringBuffer( "tabPageObj_" ).append( id ).toString();
		// '-' is not allowed in JavaScript identifiers, so "tab-login" becomes
		// "tabPageObj_tab_login".
		objName = objName.replace( '-', '_' );
		return objName;
	}
}
