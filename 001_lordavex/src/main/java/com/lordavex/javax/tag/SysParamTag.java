/*
 * JSP tag that prints one system parameter. It joins constType and constName into a key for
 * SysParam.constMap and writes the value through General.convertNullToEmpty. When constMap is null
 * no lookup is made.
 */
package com.lordavex.javax.tag;

import com.lordavex.javax.util.General;
import com.lordavex.security.util.SysParam;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 系统变量取得
 * 
 * <pre>
 * 使用说明:
 * 2个属性：
 *      constType: 字符串类型。 系统参数类别。
 *      constName: 字符串类型。 系统参数名称。
 * </pre>
 *
 * <pre>
 * 范例：
 *      <code>
			APP名称:<lib_bonc:sysparam constType="SYS_ALIAS" constName="APPNAME"/> <br>
      </code>
 * </pre>
 */
public class SysParamTag extends TagSupport
{
    private String constType;
    private String constName;

    public String getConstType()
    {
        return this.constType;
    }

    public String getConstName()
    {
        return this.constName;
    }

    public void setConstType( String constType )
    {
        this.constType = constType;
    }

    public void setConstName( String constName )
    {
        this.constName = constName;
    }

    /**
     * Without a doStartTag override, TagSupport skips any body, so only this value is written.
     */
    public int doEndTag() throws JspException
    {
        // The key is a plain join with no separator, e.g. "SYS_ALIAS" and "APPNAME" give
        // "SYS_ALIASAPPNAME"; a missing attribute appends the text "null".
        String key = new StringBuffer( String.valueOf( this.constType ) ).append( this.constName ).toString();
        String paramValue = "";
        try
        {
            if ( SysParam.constMap != null )
            {
                // A value that is not a String throws ClassCastException, which the catch below
                // reports as an IO Error.
                paramValue = ( String )SysParam.constMap.get( key );
            }
            this.pageContext.getOut().write( General.convertNullToEmpty( paramValue ) );
            return EVAL_PAGE;
        }
        catch ( Exception ex )
        {
            throw new JspException( new StringBuffer( "IO Error:" ).append( ex.getMessage() ).toString() );
        }
    }
}
