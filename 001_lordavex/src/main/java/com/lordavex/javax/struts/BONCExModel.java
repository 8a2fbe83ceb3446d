/*
 * Template-method base for the model layer of a BONCExAction request. process runs the abstract
 * steps in a fixed order inside one try block, then runs every SpecLogic that the subclass put
 * into the map during registSpecLogic. Any Exception stops the remaining steps, calls
 * exceptionHandle and is printed but not rethrown, so the action still forwards. destroy runs in
 * all cases.
 */
package com.lordavex.javax.struts;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 在程序处理中用到的对象，拥有访问request,response的权限
 *
 * <pre>
 * 使用说明:
 *	process()依次执行：<br>
 *	init()  //初始化<br>
 *	registSpecLogic() //注册特殊处理<br>
 *	processParam() //处理页面传过来的参数<br>
 *	processLogic() //处理业务逻辑<br>
 *	setAttribute() //设置一些值输入到reqeust中<br>
 *	执行注册的SpecLogic<br>
 *	出现异常时调用exceptionHandle()，最后调用destroy()<br>
 * </pre>
 */
public abstract class BONCExModel implements BONCModel
{
    /**
	 * Log
	 */
    protected Log log4j;

    /**
     * 数据源
     */
    protected DataSource dataSource;

    /**
     * ActionMapping
     */
    protected ActionMapping mapping;

    /**
     * ActionForm
     */
    protected ActionForm form;

    /**
     * HttpServletRequest
     */
    protected HttpServletRequest request;

    /**
     * HttpServletResponse
     */
    protected HttpServletResponse response;
    
    /**
     * Null until process creates it, so it cannot be filled from a constructor or from init.
     */
    private HashMap specLogicMap = null;
    
    /**
     * 处理过程
     */
    public void process()
    {
    	// The logger is set here and not in a constructor, so log4j is null in subclass code that
    	// runs before process.
    	log4j = LogFactory.getLog( this.getClass() );
    	try
		{
			this.init();
			// Made after init and before registSpecLogic, so a SpecLogic added during init would
			// fail on the null map.
			this.specLogicMap = new HashMap();
			this.registSpecLogic();
			this.processParam();
			this.processLogic();
			this.setAttribute();
			//启动特殊处理
			if ( this.specLogicMap != null )
			{
				SpecLogic specLogic = null;
				// Keys must be Strings and values SpecLogic, or the casts throw. HashMap iteration
				// gives no set order, so entries must not depend on running in registration order.
				Iterator keyIterator = this.specLogicMap.keySet().iterator();
				String keyName = "";
				while( keyIterator.hasNext() )
				{
					keyName = ( String )keyIterator.next();
					specLogic = ( SpecLogic )( this.specLogicMap.get( keyName ) );
					// An exception from one SpecLogic skips the rest and goes to exceptionHandle.
					specLogic.execute();
				}
			}
		}
		catch(Exception ex)
		{
			this.exceptionHandle();
			ex.printStackTrace();
		}
		finally
		{
			this.destroy();
		}
    }
    
    /**
     * 初始化
     */
    public abstract void init() throws Exception;
    
    public abstract void exceptionHandle();
    
    public abstract void processParam() throws Exception;
    
    public abstract void processLogic() throws Exception;
    
    public abstract void setAttribute() throws Exception;
    
    public abstract void destroy();
    
    public abstract void registSpecLogic();
    
    /**
     * 取得特殊处理Map
     * @return SpecLogic的Map
     */
    public HashMap getSpecLogicMap()
    {
	    return specLogicMap;
    }
}
