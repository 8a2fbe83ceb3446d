package com.lordavex.javax.struts;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 该对象为BONCAction对象的扩展，拥有自己的控制层的对象 <br>
 * 在页面请求时，先通过control()得到model对象并执行，再通过forward()跳转 <br>
 * 
 * <pre>
 * 使用说明:
 *	control()       返回本Action要执行的Model<br>
 *	forward()       用于跳转的Forward<br>
 *	                参数model为control得到的Model<br>
 *	getPageInit()   返回在init()中执行的页面初始化，默认没有<br>
 * </pre>
 * 
 * <pre>
 * 范例:
 *	  public class TestAction extends BONCExAction
 *	  {
 *		  public BONCModel control(ActionMapping mapping, ActionForm form, HttpServletRequest request,
 *				HttpServletResponse response, BONCExAction action)
 *		  {
 *			return new UserLoginModel(mapping, form, request, response, action);
 *		  }
 *		  public ActionForward forward(ActionMapping mapping, ActionForm form,
 *				HttpServletRequest request, HttpServletResponse response, Object model)
 *		  {
 *			  return mapping.findForward(forwardName);
 *		  }
 *	  }
 * </pre>
 */
public abstract class BONCExAction extends BONCAction
{
	/**
	 * 取得要执行的Model
	 * 
	 * @param mapping ActionMapping
	 * @param form ActionForm
	 * @param request HTTP请求对象
	 * @param response HTTP响应对象
	 * @param action 当前Action
	 */
	public abstract BONCModel control( ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response, BONCExAction action );

	/**
	 * model执行后，返回的页面
	 * 
	 * 请求中带有OutputExcel=true的参数时，跳转到同名的"_ToExcel"页面
	 * 
	 * @param mapping ActionMapping
	 * @param form ActionForm
	 * @param request HTTP请求对象
	 * @param response HTTP响应对象
	 * @param model control得到的Model
	 */
	public abstract ActionForward forward( ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response, Object model );

	/**
	 * 取得当前的数据源
	 * 
	 * @return DataSource 数据源
	 */
	public DataSource getDataSource()
	{
		// This is the data source held by the BONCAction base, handed to each model through its
		// constructor.
		return this.dataSource;
	}

	/**
	 * 所有的页面点击全通过这里
	 */
	public final ActionForward handle( ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response )
	{
		// 先得到Model层,处理与页面等逻辑无关的Model操作（如：连接数据库，插入数据，修改数据等）
		BONCModel boncModel = this.control( mapping, form, request, response, this );
		// 启动此Model
		if ( boncModel != null )
		{
			// process() does not rethrow model failures, so forward() below runs whether or not
			// the model succeeded.
			boncModel.process();
		}
		// 然后通过页面对象处理页面的跳转及显示Model处理的结果
		ActionForward forward = this.forward( mapping, form, request, response, boncModel );

		// Any case of "true" switches to the Excel view; any other value or no parameter leaves
		// the forward unchanged.
		String outputExcel = request.getParameter( "OutputExcel" );
		if ( outputExcel != null && outputExcel.equalsIgnoreCase( "true" ) )
		{
			String filePath = forward.getPath();
			if ( filePath.toLowerCase().endsWith( ".jsp" ) )
			{
				// The name and the original extension case are kept, for example "/rpt/list.jsp"
				// becomes "/rpt/list_ToExcel.jsp" and "/a.JSP" becomes "/a_ToExcel.JSP".
				filePath = new StringBuffer( filePath.substring( 0, filePath.length() - 4 ) ).append( "_ToExcel" ).append(
						filePath.substring( filePath.length() - 4 ) ).toString();
			}
			// Only the path carries over to the new forward, and non-.jsp paths are passed through
			// unchanged.
			forward = new ActionForward( filePath );
		}
		return forward;
	}

	/**
	 * 初始化，之后执行getPageInit()返回的页面初始化
	 */
	@Override
	public void init( ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,HttpServletResponse response )
	{
		// Base initialization runs first, then the optional page initialization.
		super.init( actionMapping, actionForm, request, response );
		PageInit pageInit = this.getPageInit( actionMapping, actionForm, request, response );
		if ( pageInit != null )
		{
			pageInit.execute();
		}
	}
	
	public PageInit getPageInit( ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
			HttpServletResponse response )
	{
		// No page initialization by default; override to supply one.
		return null;
	}
	
	public boolean canAccessModule( ActionMapping mapping, ActionForm form,	HttpServletRequest request, HttpServletResponse response )
    {
		// Every module is accessible by default; override to restrict.
		return true;
    }
}
