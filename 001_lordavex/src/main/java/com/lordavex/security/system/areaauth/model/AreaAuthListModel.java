/*
 * Builds one page of active, non-admin login users with their area and city names. processParam
 * reads area_id, city_id and search_text, turning missing values into empty strings. processLogic
 * fills in defaults, builds the SQL, and has Pages fetch the current page plus a header and
 * navigator. setAttribute exposes the search text, rows, header and navigator.
 */
package com.lordavex.security.system.areaauth.model;

import com.lordavex.javax.Pages;
import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.javax.util.Header;
import com.lordavex.javax.util.PageNavigate;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class AreaAuthListModel extends SecurityModel
{
	private String area_id;
	private String city_id;
	
	private String search_text; //查询字符
	
	private Datastore ds;
	private Header header;
	private PageNavigate navigate;
	public AreaAuthListModel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			   HttpServletResponse response, BONCExAction action)
	{
		super(mapping, form, request, response, action);
	}

	public void processParam() throws Exception
	{
		area_id = General.convertNullToEmpty(request.getParameter("area_id"));
		city_id = General.convertNullToEmpty(request.getParameter("city_id"));
		search_text = General.convertNullToEmpty(request.getParameter("search_text"));
		
	}

	public void processLogic() throws Exception
	{		
		getSpecLogic().setPrepareAreaSelectData(true);
		
		LoginUserInfo user = CommonFunction.getLoginUserInfo(request);
		// An empty or "-1" value falls back to the user's own city or area, so a user tied to one
		// city sees that city by default.
		if(city_id.equals("") || city_id.equals("-1")) //以用户所属地域为默认值
			city_id = user.getCityID();
		if(area_id.equals("") || area_id.equals("-1")) //以用户所属地域为默认值
			area_id = user.getAreaID();
		
		String sql = "";
		// Outer joins keep users with no matching area or city. area_name falls back to a fixed
		// all-areas label. city_name is blank when the area has no description, and otherwise the
		// city description or an all-cities label.
		sql = "select a.login_id,a.login_name, nvl(b.description,'全部地域') area_name, decode(b.description,null,'',nvl(c.description,'全部县市')) city_name "
			+" from sc_login_user a, code_area b ,code_city c "
			+" where a.area_id = b.area_id(+) "
			+" and a.city_id = c.city_id(+) "
			+" and a.status = '1' and is_admin='N'";
		
		// quotes are doubled so request values cannot leave the SQL literals
		if(search_text.length() > 0)
		{
			String safeSearchText = search_text.replaceAll("'", "''");
		    sql = new StringBuffer(sql).append(" and (a.login_id like '%").append(safeSearchText)
			   										     	   .append("%' or a.login_name like '%").append(safeSearchText)
			   										     	   .append("%') ").toString();
		}
		// Only one location filter is applied, and city wins: with city_id C1 and area_id A1 the
		// query gets only a.city_id = 'C1'. When both end up as "-1", as for a user whose own ids
		// are "-1", no location filter is added and all users are listed.
		if(!city_id.equals("") && !city_id.equals("-1"))
		{
		    sql = new StringBuffer(sql).append(" and a.city_id = '").append(city_id.replaceAll("'", "''")).append("' ").toString();
		}
		else if(!area_id.equals("") && !area_id.equals("-1"))
		{
		    sql = new StringBuffer(sql).append(" and a.area_id = '").append(area_id.replaceAll("'", "''")).append("' ").toString();
		}
		sql = new StringBuffer(sql).append(getOderby("a.login_id", "asc")).toString();
	    log4j.info(new StringBuffer("sql:").append(sql).toString());
	    Pages page = new Pages(request,dc,sql);
	    ds = page.getPageData();
	    header = new Header(request);
	    navigate = new PageNavigate(request, page);
	    // Header and PageNavigate are built before page.close(), since the navigator is created
	    // from the open page.
	    page.close();
	}

	public void setAttribute() throws Exception
	{	
		request.setAttribute("search_text", search_text);
		request.setAttribute("userauth_list", ds);
		request.setAttribute("userauthlist_header", header);
		request.setAttribute("navigate", navigate);
	}
}
