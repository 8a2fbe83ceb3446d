/*
 * Base for query-only report models that open one DataCenter on the data source taken from the
 * owning BONCExAction. BONCExModel.process calls init first, so dc is connected before any
 * subclass step runs. exceptionHandle rolls back and destroy disconnects, each only if dc was
 * created. getOderby builds the ORDER BY text that subclasses append to their SQL.
 */
package com.lordavex.javax.struts;

import com.lordavex.javax.DataCenter;
import com.lordavex.javax.util.General;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 用于只有查询功能的类<br>
 * 此类实现DataCenter的连接并把DataCenter的对象提供给子类使用<br>
 *
 * <pre>
 * 使用说明:
 *	此类中init方法用于连接数据库<br>
 *	出现异常时exceptionHandle方法回滚数据库<br>
 *	此类中的destroy()方法用于最后断开数据库的连接<br>
 * </pre>
 */
public abstract class BONCDSSExModel extends BONCExModel implements BONCDSSModel
{
    /**
     * These schema names are copied from SysParam once, when the class is initialised, so a later
     * reassignment of the SysParam fields is not seen here.
     */
    protected static String DIM = SysParam.DIM_USER;
    protected static String DW = SysParam.DW_USER;
    protected static String DM = SysParam.DM_USER;
    protected static String ODS = SysParam.ODS_USER;
    protected static String DSS = SysParam.DSS_USER;
    protected static String DMCODE = SysParam.DMCODE_USER;

    protected DataCenter dc = null;

    protected BONCExAction action = null;

    /**
     * 构造函数
     * @param mapping ActionMapping
     * @param form ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @param action 提供数据源的Action
     */
    public BONCDSSExModel( ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            BONCExAction action )
    {
        // The constructor fills the protected fields inherited from BONCExModel; action must not
        // be null, because its data source is read at once.
        this.mapping = mapping;
        this.form = form;
        this.request = request;
        this.response = response;
        this.action = action;
        this.dataSource = action.getDataSource();
    }

    /**
     * 初始化
     */
    @Override
    public void init() throws Exception
    {
        // A new DataCenter is made on every init, so each process call works on its own
        // connection.
        dc = new DataCenter( dataSource );
        dc.connect();
    }

    /**
     * 当代码出现异常，要调用此方法
     */
    @Override
    public void exceptionHandle()
    {
        // dc is still null when the DataCenter constructor or an earlier step failed, so there is
        // nothing to roll back.
        if ( dc != null )
        {
            dc.rollback();
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void destroy()
    {
        if ( dc != null )
        {
            dc.disconnect();
        }
    }

    /**
     * Empty by default; a subclass overrides this to put SpecLogic entries into getSpecLogicMap,
     * which process has already created.
     */
    @Override
    public void registSpecLogic()
    {
    }

    /**
     * 是否导出excel
     *
     * @return boolean true:是,false:否
     */
    @Override
    public abstract boolean isToExcel();

    /**
     * 获取排序条件<br>
     * 页面传入的排序(sortCol,sortType)优先于默认的排序条件<br>
     *
     * @param default_col 默认排序的字段名，如不需此参数，请传入""
     * @param default_order "desc" OR "asc"，如不需此参数，请传入""
     * @return 返回" order by 字段名 排序方式"
     */
    @Override
    public String getOderby( String default_col, String default_order )
    {
        String order_clause = "";
        // Callers must pass "" rather than null, since equals is called on both arguments; one
        // empty argument drops the default clause.
        if ( !default_col.equals( "" ) && !default_order.equals( "" ) )
        {
            order_clause = new StringBuffer( " order by " ).append( default_col ).append( " " ).append(
                    default_order ).toString();
        }

        String sort_col = General.convertNullToEmpty( request.getParameter( "sortCol" ) );
        String sort_type = General.convertNullToEmpty( request.getParameter( "sortType" ) );

        // 页面传入的排序只接受字段名和asc/desc，防止SQL注入
        if ( !sort_col.equals( "" ) && !sort_type.equals( "" ) && sort_col.matches( "[\\w.]+" )
                && ( sort_type.equalsIgnoreCase( "asc" ) || sort_type.equalsIgnoreCase( "desc" ) ) )
        {
            // A valid page sort replaces the default instead of adding to it, e.g. defaults
            // ("a","desc") with sortCol=name and sortType=ASC give " order by name ASC";
            // sortCol="a b" fails the pattern and " order by a desc" is kept.
            order_clause = new StringBuffer( " order by " ).append( sort_col ).append( " " ).append(
                    sort_type ).toString();
        }
        return order_clause;
    }

}
