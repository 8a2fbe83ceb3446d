/*
 * Loads the menu entries for one module of the menu frame, but only for a system administrator.
 * processParam stores the module_id request parameter, processLogic runs two queries on
 * sc_sys_menu into ds and ds2, and setAttribute puts both on the request. For any other user ds
 * and ds2 stay null.
 */
package com.lordavex.security.sysframe.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * frame_menu page's model
*/
public class FrameMenuModel extends SecurityModel
{
    private String module_id = "";
    private Datastore ds = null;
    private Datastore ds2 = null;
    
	public FrameMenuModel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
						   HttpServletResponse response, BONCExAction action)
	{
		super(mapping, form, request, response, action);
	}
	
	/**
	 * process parameters
	 */
	public void processParam() throws Exception
	{
		module_id = request.getParameter("module_id");
	}
	
	/**
	 * process logic
	 */
	public void processLogic() throws Exception
	{
	    String sql0 = "";
	    String sql = "";
	    
	    // get login user info
		LoginUserInfo user = CommonFunction.getLoginUserInfo(request);
		if (CommonFunction.isAdmin(dc, request)) // if it's system administrator user
		{
			// quotes doubled so the id cannot leave the SQL literal
			String safeModuleId = module_id == null ? null : module_id.replaceAll("'", "''");
			// The first query takes the children of the requested module of menu type '99', plus
			// type 'AA' when the user's area and city ids are both "-1". With module_id M1 and
			// such a user it reads: select * from sc_sys_menu where parent_menu_id = 'M1' and
			// (menu_type = '99' or menu_type = 'AA'  ) order by idx_no.
			sql = new StringBuffer("select * from sc_sys_menu ") 
            	   .append("where parent_menu_id = '").append(safeModuleId).append("'")
				   .append(" and (menu_type = '99' ").toString();
			if((user.getAreaID().equals("-1")  && user.getCityID().equals("-1")))
				sql = new StringBuffer(sql).append("or menu_type = 'AA' ").toString();
			sql = new StringBuffer(sql).append(" ) order by idx_no").toString();
			log4j.info(new StringBuffer("sql==>").append(sql).toString());
	        ds = dc.retrieve(sql);
	        
	        // The second query applies the same type rule to every menu regardless of parent, so
	        // ds2 holds menus of all levels, not only those under module_id.
	        sql = "select * from sc_sys_menu "
	        	+ "where (menu_type = '99' ";
	        if((user.getAreaID().equals("-1")  && user.getCityID().equals("-1")))
	        	sql = new StringBuffer(sql).append("or menu_type = 'AA' ").toString();
			sql = new StringBuffer(sql).append(" ) order by idx_no").toString();
			log4j.info(new StringBuffer("sql==>").append(sql).toString());
	        ds2 = dc.retrieve(sql);
		}
	}
	
	/**
	 * set attribute
	 */
	public void setAttribute() throws Exception
	{
		request.setAttribute("ds", ds);
		request.setAttribute("ds2", ds2);
	}
}
