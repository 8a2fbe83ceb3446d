/*
 * Prepares the top frame for a system administrator: the first-level menu bar, the first menu to
 * open, today's date, and image and logout settings. processLogic queries the root menus, takes
 * the first row as the default module, then reads five values through SysParam. setAttribute then
 * copies every field onto the request, with the SysParam values under their parameter keys. No
 * request parameters are read.
 */
package com.lordavex.security.sysframe.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * frame_top model
*/
public class FrameTopModel extends SecurityModel
{
    private String  logoFile = "";
    private String  topPic1 = "";
    private String  topPic2 = "";
    private String  topPic3 = "";
    private String  today = "";
    /**
     * Kept as the text "true" or "false" rather than a boolean, since it is stored directly as a
     * request attribute.
     */
    private String  hasFirstModule = "false";
    private String  firstMenuID = "";
    private String  firstURL = "";
    private String  logoutUrl = "";
    
    private Datastore dsMenuLevel1 = null;
    
	public FrameTopModel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
						   HttpServletResponse response, BONCExAction action)
	{
		super(mapping, form, request, response, action);
	}
	
	/**
	 * process parameters
	 */
	public void processParam() throws Exception
	{
		return ;
	}
	
	public void processLogic() throws Exception
	{
	    String sql = "";
	    LoginUserInfo user = CommonFunction.getLoginUserInfo(request);
		if (CommonFunction.isAdmin(dc, request)) // system administrator
		{
			// Root menus are the rows whose parent_menu_id is the literal '%root%'. Type '99' is
			// always included, and 'AA' only when the user's area and city ids are both "-1".
			sql = new StringBuffer("select * from sc_sys_menu ")
				.append("where parent_menu_id = '%root%'")
				.append(" and ( menu_type = '99'").toString();	
			if((user.getAreaID().equals("-1")  && user.getCityID().equals("-1")))
				sql = new StringBuffer(sql).append("or menu_type = 'AA' ").toString();
			sql = new StringBuffer(sql).append(" ) order by idx_no").toString();
		}
		log4j.info(new StringBuffer("sql==>").append(sql).toString());
        dsMenuLevel1 = dc.retrieve(sql);
        // Datastore rows are counted from 1, so row 1 is the first menu in idx_no order. It
        // becomes the default module, with a null url turned into an empty string.
        if (dsMenuLevel1.rowCount() > 0)
        {
        	hasFirstModule = "true";
        	firstMenuID = dsMenuLevel1.getItemString(1,"menu_id");
        	firstURL = General.convertNullToEmpty(dsMenuLevel1.getItemString(1,"url"));
        }
        
        // get current date
        today = General.convertDateToString(General.getToday(),"yyyy年MM月dd日");        
        // read system's logo file name
	    logoFile = SysParam.getParam(dc,"res.image","sysframe.logo");
	    // read top decorate picture file
	    topPic1 = SysParam.getParam(dc, "res.image", "sysframe.top_pic1");
	    // read top decorate picture file
	    topPic2 = SysParam.getParam(dc, "res.image", "sysframe.top_pic2");
	    // read top decorate picture file
	    topPic3 = SysParam.getParam(dc, "res.image", "sysframe.top_pic3");
	    
	    // read logout_url
	    logoutUrl = SysParam.getParam(dc,"var.frame","sysframe.logout.url");
	}
	
	/**
	 * Attribute names for the images and logout URL match the SysParam keys they were read from.
	 */
	public void setAttribute() throws Exception
	{
		request.setAttribute("today", today);
		request.setAttribute("menuLevel1", dsMenuLevel1);
		request.setAttribute("hasFirstModule",hasFirstModule); 
		request.setAttribute("firstMenuID",firstMenuID);
		request.setAttribute("firstURL", firstURL);
		request.setAttribute("sysframe.logo",logoFile);
		request.setAttribute("sysframe.top_pic1",topPic1);
		request.setAttribute("sysframe.top_pic2",topPic2);
		request.setAttribute("sysframe.top_pic3",topPic3);
		request.setAttribute("sysframe.logout.url",logoutUrl);
	}
}
