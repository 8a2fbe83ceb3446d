/*
 * Prepares the area-authority edit page for one user. processLogic looks up the user's name, reads
 * all areas and cities and the user's existing grants from SC_LOGIN_USER_CITY. It then builds two
 * strings: menu_str, listing the granted [area,city] pairs, and auth_str, an HTML table of
 * checkboxes in three levels. setAttribute publishes both along with login_id and login_name.
 */
package com.lordavex.security.system.areaauth.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class AreaAuthModModel extends SecurityModel
{
	private String login_id;
	private String login_name;
	/**
	 * Comma-terminated list of quoted [area_no,city_no] tokens. With grants (A1,C1) and (A1,C2) it
	 * is '[A1,C1]','[A1,C2]', and it stays empty when the user has none.
	 */
	private String menu_str = "";
	private String auth_str = "";
	private String menu_type = "";
	public AreaAuthModModel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			   HttpServletResponse response, BONCExAction action)
	{
		super(mapping, form, request, response, action);
	}

	public void processParam() throws Exception
	{
		login_id = General.convertNullToEmpty(request.getParameter("login_id"));
		menu_type = General.convertNullToEmpty(request.getParameter("menu_type"));
		if(menu_type.length() <= 0 )
			menu_type = "-1";
	}

	public void processLogic() throws Exception
	{
		String sql = "";
		Datastore ds = null;
		// quotes doubled so the id cannot leave the SQL literal
		String safeLoginId = login_id.replaceAll("'", "''");
		
		sql = new StringBuffer("select * from sc_login_user where login_id='").append(safeLoginId).append("'").toString();
        ds = dc.retrieve(sql);
		// login_name remains null when no sc_login_user row matches login_id.
		if(ds.rowCount() > 0)
		{
			login_name = ds.getItemString(1,"login_name");
		}
		
		sql = new StringBuffer(" select * from ").append(DSS).append(".code_area")
		 															  .append(" order by area_id asc").toString();
		Datastore ds1 = dc.retrieve(sql);
		
		sql = new StringBuffer(" select * from ").append(DSS).append(".code_city ")
		                                         .append(" order by city_id asc").toString();
		Datastore ds2 = dc.retrieve(sql);
		
		sql = new StringBuffer(" select * from ").append(DSS).append(".SC_LOGIN_USER_CITY ")
                                               .append(" where login_id='").append(safeLoginId).append("'").toString();                                         
		Datastore ds4 = dc.retrieve(sql);
		if(ds4.rowCount() > 0)
		{
		    for(int i = 1; i <= ds4.rowCount(); i ++)
		    {
			    menu_str += "'[" +  ds4.getItemString(i,"area_no") +
			    			 "," + ds4.getItemString(i,"city_no") + "]'," ;
		    }
		}
		int i = 1;
		String gp_menu_id, gp_menu_name, p_menu_name ,gp_menu_type;
		String p_menu_id;
		
		// The top checkbox uses [-1,-1], area boxes use [area,-1] and city boxes use [area,city].
		// This is the same bracket form as the menu_str tokens, so values compare as plain strings
		// with the stored grants.
		gp_menu_id = "[-1,-1]";
		gp_menu_name = "全市";
		gp_menu_type = "[-1,-1]";
		
		auth_str += "<span id='span_menu_type' >";
		auth_str += "<table width='98%' bgcolor='#FFFFFF' border='0' cellpadding='1' cellspacing='1' align='center' "
			+ "bordercolor='#009ACE' class='table1'>";
		auth_str += "<tr bgcolor='#90C7FF' ><td colspan=3>";
		auth_str += "<input type='checkbox' name='topMenu' value='" + gp_menu_id + "'" + "  >"
		    + gp_menu_name ; 
		auth_str += "</td></tr>";
	    for(int j = 1; j <= ds1.rowCount(); j++)
	    {
	    	p_menu_id = "[" + ds1.getItemString(j,"area_id") + ",-1]";
	    	p_menu_name = ds1.getItemString(j,"description");
		    auth_str += "<tr bgcolor='#EDF6FF'><td width=25>&nbsp;</td><td colspan=2>";
		    auth_str += "<input type='checkbox' name='secondMenu' value='" + p_menu_id + "'" + " >" + p_menu_name ;
		    auth_str += "</td></tr>";
		   
		   // keep only the cities of the current area
		   ds2.setFilter(new StringBuffer(" AREA_ID='").append(ds1.getItemString(j,"area_id")).append("'").toString());
		   // The inner loop reads ds2 after filter(), so the rows it walks are the current area's
		   // cities.
		   ds2.filter();
		    
		    auth_str += "<tr bgcolor='#F9F9F9'><td width=25>&nbsp;</td><td width=25>&nbsp;</td><td>";
		    auth_str += "<table width=\"100%\" border=\"0\" cellspacing=\"2\" cellpadding=\"0\">";
		    int k;
		    for(k = 1; k <= ds2.rowCount() ; k ++)
		    {
		    	String menu_id = "[" + ds2.getItemString(k,"area_id") + "," + ds2.getItemString(k,"city_id") + "]";
		    	String menu_name = ds2.getItemString(k,"DESCRIPTION");
		    	// Cities are laid out four per row: a row opens when k is 1, 5, 9 and so on, and
		    	// closes when k is a multiple of 4.
		    	if(k % 4 == 1)
		    		auth_str += "<tr>";
			    auth_str += "<td width='25%'>" ;
			    auth_str += "<input type='checkbox' name='thirdMenu' value='" + menu_id + "'"
				    	 +"  >" + menu_name ;
			    auth_str += "</td>";
			    if(k % 4 == 0)
			    	auth_str += "</tr>";
		    }
		    // After the loop, k is the city count plus 1. With 6 cities k is 7, so cells for k 7
		    // and 8 are padded empty and the row closes at k 9. With 0 or 4 cities k%4 is already
		    // 1 and nothing is added, because the row is either already closed or was never
		    // opened.
		    if(k % 4 != 1)
		    {
			    for(;k % 4 != 1;k ++)
			    {	
			    	auth_str += "<td width='25%'></td>";
			    }
			    auth_str += "</tr>";
		    }
		    auth_str += "</table>";
		    auth_str += "</td></tr>";	    
	    }
	    auth_str += "</table>";
	    auth_str += "<br>" ;
	    auth_str += "</span>" ;
	}

	public void setAttribute() throws Exception
	{
		request.setAttribute("menu_str", menu_str);
		request.setAttribute("auth_str", auth_str);
		request.setAttribute("login_id", login_id);
		request.setAttribute("login_name", login_name);
	}
}
