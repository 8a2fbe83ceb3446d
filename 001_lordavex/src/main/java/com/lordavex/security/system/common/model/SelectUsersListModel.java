/*
 * Model that lists active non-admin users by login_id and login_name: processParam reads the area,
 * city and search text, and processLogic fills unset ids from the logged-in user and builds the
 * filtered query. setAttribute exposes the result as ds.
 */
package com.lordavex.security.system.common.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class SelectUsersListModel extends SecurityModel
{
	// #region variables
	private String	area_id;
	private String	city_id;
	private String	search_text;
	private Datastore ds = null;
	// #endregion

//#region processParam()
	public void processParam() throws Exception
	{
		area_id = General.convertNullToEmpty(request.getParameter("area_id"));
		city_id = General.convertNullToEmpty(request.getParameter("city_id"));
		search_text = General.convertNullToEmpty(request.getParameter("search_text"));		

	}
	// #endregion

	// #region processLogic()
	public void processLogic() throws Exception
	{
		String sql = "";	
		// get login user information
		
		LoginUserInfo loginUserInfo = CommonFunction.getLoginUserInfo(request);
		if (area_id.length() <= 0 || area_id.equals("-1"))
		{
			area_id = loginUserInfo.getAreaID();
		}
		
		// Example: a city_id sent as -1 by a user whose city is C1 becomes C1; if the user's own
		// city is empty or -1, the area filter below is used instead.
		if (city_id.length() <= 0 || city_id.equals("-1"))
		{
			city_id  =  loginUserInfo.getCityID();
		}

		sql = "select login_id,login_name from sc_login_user  where status='1' and is_admin='N'";
		
		// A usable city id takes priority, so only one of the city and area filters is ever added.
		if (!city_id.equals("-1") && !city_id.equals("")) 
		{
			sql += " and city_id ='" + escapeSql(city_id) + "' ";
		} else if (!area_id.equals("-1") && !area_id.equals("")) 
		{ 
			sql += " and area_id ='" + escapeSql(area_id) + "' ";
		}		

		
		if(!search_text.equals(""))
		{
			// The search text matches anywhere in either the login id or the login name; an empty
			// text adds no condition.
			sql = sql + " and (login_id like '%"+escapeSql(search_text)+"%' or login_name like '%"+escapeSql(search_text)+"%')";
		} 
		
		sql = sql + "order by login_name ";
	
		ds = dc.retrieve(sql);

	}

	// doubles single quotes so a value cannot leave its SQL string literal
	private static String escapeSql(String value)
	{
		// For example, a search text of O'Ha becomes O''Ha inside the LIKE pattern.
		return value == null ? null : value.replace("'", "''");
	}

	// #endregion

	// #region setAttribute()
	public void setAttribute() throws Exception
	{
		request.setAttribute("ds", ds);
	}
	// #endregion

	public SelectUsersListModel(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, BONCExAction action)
	{
		super(mapping, form, request, response, action);
	}
}
