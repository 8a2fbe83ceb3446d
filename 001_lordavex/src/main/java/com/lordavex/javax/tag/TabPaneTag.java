/*
 * JSP tag that opens a tab pane and lets nested TabPageTag tags register with it. doStartTag
 * builds the path of template/tabpane/tabPane.html under the web root, and getHTML fills that
 * template's id, objName, ui, width and height placeholders through Auxiliary. doEndTag writes
 * only a closing div after the body. Child tabs call getId and getObjName to find this pane's
 * script object. Errors are printed and the page goes on.
 */
package com.lordavex.javax.tag;

import com.lordavex.javax.util.Auxiliary;

import java.io.File;
import java.util.HashMap;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 选项卡Pane标签
 * 
 * <pre>
 * 使用说明/ 参数:
 *  属性 id,width,height,ui
 *	ui的默认值为webfx,width:"100%",height:"auto"
 *  此标签需要与标签tabPage同时使用
 * </pre>
 *
 * <pre>
 * 范例
 * <code>
 *  	&lt;lib:tabPane id="myTab" ui="luna" width="300" height="100"&gt;
 *			&lt;lib:tabPage id="tab-login" title="登入"&gt;
 *				登入界面:<br/>
 *			&lt;/lib:tabPage&gt;
 *			&lt;lib:tabPage id="tab-namelist" title="用户列表"&gt;
 *				用户列表:<br/>
 *			&lt;/lib:tabPage&gt;
 *		&lt;/lib:tabPane&gt;
 * </code>
 * </pre>
 */
public class TabPaneTag extends TagSupport
{
	//ID
	private String id;
	//皮肤UI
	private String ui = "webfx";
	//宽度
	private String width = "100%";
	//高度
	private String height = "auto";
	
	//模板文件
	private String templateFile;
	
	public String getId()
	{
		return this.id;
	}
	
	public String getUi()
	{
		return this.ui;
	}
	
	public String getWidth()
	{
		return this.width;
	}

	public String getHeight()
	{
		return this.height;
	}
	
	public void setId( String id )
	{
		this.id = id;
	}

	public void setUi( String ui )
	{
		this.ui = ui;
	}
	
	public void setWidth( String width )
	{
		this.width = width;
	}
	
	public void setHeight( String height )
	{
		this.height = height;
	}
	
	public int doStartTag() throws JspException
	{
		try
		{
			// If getRealPath returns null, String.valueOf turns it into the text "null" and the
			// template cannot be found.
			String rootPath = this.pageContext.getServletContext().getRealPath( "/" );
			rootPath = new StringBuffer( String.valueOf( rootPath ) ).append( File.separator ).append( "template" ).append( File.separator ).append( "tabpane" ).append( File.separator ).toString();
			this.templateFile = new StringBuffer( rootPath ).append( "tabPane.html" ).toString();
			
			this.pageContext.getOut().write( this.getHTML() );
		}
		catch( Exception ex )
		{
			// A failed template load or write is only printed; the body is still included, so
			// child tabs render without the pane markup.
			ex.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}
	
	public int doEndTag() throws JspException
	{
		try
		{
			// Written even when doStartTag failed.
			String html = "</div>";
			this.pageContext.getOut().write( html );
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
		return EVAL_PAGE;
	}
	
	public String getHTML()
	{
		String html = "";
		// Known skin names map to their stylesheet paths.
		HashMap map = new HashMap();
		map.put( "luna", "style/luna/tab.css" );
		map.put( "webfx", "style/tab.webfx.css" );
		map.put( "winclassic", "style/tab.winclassic.css" );
		try
		{
			// html is replaced step by step, so an exception partway returns the last value it
			// held, and "" if the template load itself failed.
			Auxiliary auxi = new Auxiliary( null );
			html = auxi.getTemplate( this.templateFile );
			//设置ID
			html = auxi.replaceHTMLTag( html, "id", this.id );
			html = auxi.replaceHTMLTag( html, "objName", this.getObjName( this.id ) );
			//设置主题
			String uiFile = null;
			uiFile = ( String )map.get( this.ui );
			if ( uiFile != null )
			{
				// Any ui that is not a known key, e.g. "style/my.css", goes in as given.
				html = auxi.replaceHTMLTag( html, "ui", uiFile );
			}
			else
			{
				html = auxi.replaceHTMLTag( html, "ui", this.ui );
			}
			//设置宽度
			html = auxi.replaceHTMLTag( html, "width", this.width );
			//设置高度
			html = auxi.replaceHTMLTag( html, "height", this.height );
			
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
		return html;
	}
	
	/**
	 * 获取对象名称 如果id不规范，有'-'，自动转换成'_'
	 * 
	 * @param id
	 */
	public String getObjName(String id)
	{
		// Hyphens are not valid in a JavaScript name, so "my-tab" gives "tabPaneObj_my_tab"; other
		// characters are left as they are.
		String objName = new StringBuffer( "tabPaneObj_" ).append( id ).toString();
		objName = objName.replace( '-', '_' );
		return objName;
	}
}
