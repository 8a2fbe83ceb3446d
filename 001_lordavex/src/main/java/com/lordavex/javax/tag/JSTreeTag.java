/*
 * JSP tag that renders a JSTree object taken from the request by name. doStartTag fetches the
 * object and fails the page if it is absent. doEndTag copies each attribute that was given onto
 * the object and writes getHTML. Attributes that were left out keep the JSTree's own settings.
 * Every exception while rendering becomes a JspException.
 */
package com.lordavex.javax.tag;

import com.lordavex.javax.util.JSTree;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * JavaScript 树标签
 *
 * <pre>
 * 属性：
 *  name: request中JSTree对象的属性名。此属性必须。
 *  idCol: 记录集的字段名，表示节点ID值
 *  pIdCol: 记录集的字段名，表示父节点ID值
 *  textCol: 记录集的字段名，表示节点显示文字
 *  rootNodeID: 根节点ID值
 *  dTreeName: 生成的JS对象名称
 *  childNumsCol: 记录集的字段名，表示节点的子节点数
 *  isDynamicTree: 是否动态生成树
 * </pre>
 */
public class JSTreeTag extends TagSupport
{
    // 标签属性
    private String name;

    private String idCol;
    private String pIdCol;
    private String textCol;
    private String dTreeName;
    private String rootNodeID;
    private String childNumsCol;
    private String isDynamicTree;

    // JSTree对象
    private JSTree jsTree;

    /**
     * 构造函数
     */
    public JSTreeTag()
    {
    }

    // 取得属性
    public String getName()
    {
        return this.name;
    }

    // 设置属性
    public void setName( String name )
    {
        this.name = name;
    }

    public void setIdCol( String idCol )
    {
        this.idCol = idCol;
    }

    /**
     * The lower-case letter after "set" makes the JavaBeans property name exactly pIdCol, which
     * matches the tag attribute; setPIdCol would map to PIdCol instead.
     */
    public void setpIdCol( String pIdCol )
    {
        this.pIdCol = pIdCol;
    }

    public void setTextCol( String textCol )
    {
        this.textCol = textCol;
    }

    public void setRootNodeID( String rootNodeID )
    {
        this.rootNodeID = rootNodeID;
    }

    /**
     * Named the same way as setpIdCol, so the property resolves to dTreeName.
     */
    public void setdTreeName( String dTreeName )
    {
        this.dTreeName = dTreeName;
    }

    public void setChildNumsCol( String childNumsCol )
    {
        this.childNumsCol = childNumsCol;
    }

    public void setIsDynamicTree( String isDynamicTree )
    {
        this.isDynamicTree = isDynamicTree;
    }

    // 标签开始时
    public int doStartTag() throws JspException
    {
        // The controller must place the JSTree in the request under the name attribute before the
        // page runs.
        this.jsTree = ( JSTree )this.pageContext.getRequest().getAttribute( this.name ); // 获取JSTree对象
        if ( this.jsTree == null )
        {
            throw new JspException( "jsTree对象为空" );
        }
        return EVAL_BODY_INCLUDE;
    }

    // 标签结束时
    public int doEndTag() throws JspException
    {
        try
        {
            // 设置属性
            if ( this.idCol != null )
            {
                // Each setter is guarded so that an attribute left out of the tag does not
                // overwrite the tree's current value with null.
                this.jsTree.setIdCol( this.idCol );
            }

            if ( this.pIdCol != null )
            {
                this.jsTree.setPIdCol( this.pIdCol );
            }

            if ( this.textCol != null )
            {
                this.jsTree.setTextCol( this.textCol );
            }

            if ( this.rootNodeID != null )
            {
                this.jsTree.setRootNodeID( this.rootNodeID );
            }

            if ( this.dTreeName != null )
            {
                this.jsTree.setDTreeName( this.dTreeName );
            }

            if ( this.isDynamicTree != null )
            {
                // new Boolean(String) is true only for "true" in any case, so "yes" or "1" turn
                // the dynamic tree off rather than leaving it as it was.
                this.jsTree.dynamicTree( new Boolean( this.isDynamicTree ) );
            }
            
            if ( this.childNumsCol != null )
            {
                this.jsTree.setChildNumsCol( this.childNumsCol );
            }

            this.pageContext.getOut().write( this.jsTree.getHTML() ); // 输出标签对应的HTML
            return EVAL_PAGE;
        }
        catch ( Exception ex )
        {
            // Any failure, including one from getHTML, is reported as an "IO Error:" JspException.
            throw new JspException( new StringBuffer( "IO Error:" ).append( ex.getMessage() ).toString() );
        }
    }
}
