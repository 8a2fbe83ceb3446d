/*
 * Loads the data for editing one area/city group: its area and city names and the users currently
 * assigned to it. processParam reads and trims area_id and city_id. processLogic looks up the
 * names in code_area and code_city and lists the matching sc_login_user rows ordered by login
 * name. setAttribute puts the ids, names and member strings on the request for the view.
 */
package com.lordavex.security.system.areauser.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class AreaUserModModel extends SecurityModel {
	private String area_id = "";
	private String area_name = "";
	private String city_id = "";
	private String city_name = "";
	private String members = "";
	private String members_id = "";
	
  /**
   * contruct method
   */
	public AreaUserModModel(ActionMapping mapping, ActionForm  form, HttpServletRequest  request, 
            HttpServletResponse response,BONCExAction ExAction) {
      super(mapping, form, request, response,ExAction);
	}
	
  /**
   * param method
   */
  public void processParam() throws Exception {
	  area_id = General.convertNullToEmpty(request.getParameter("area_id")).trim();
	  city_id = General.convertNullToEmpty(request.getParameter("city_id")).trim();
  }
  
  /**
   * logic method
   */
  public void processLogic() throws Exception {
    String sql = "";
    Datastore ds;
    
    sql = "select description from code_area "
    	+ "where area_id = '"+escapeLiteral(area_id)+"'";
    ds = dc.retrieve(sql);
    if (ds.rowCount() > 0) {
    	area_name = General.convertNullToEmpty(ds.getItemString(1, "description"));
    }
    // An area with no row or an empty description is shown as "全部地域", and the city lookup is then
    // skipped, leaving city_name empty.
    if (area_name.length() <= 0) {
    	area_name = "全部地域";
    } else{
    	sql = "select description from code_city "
        	+ "where city_id = '"+escapeLiteral(city_id)+"'";
	    ds = dc.retrieve(sql);
	    if (ds.rowCount() > 0) {
	    	city_name = General.convertNullToEmpty(ds.getItemString(1, "description"));
	    }
    }
    
    sql = "select login_id, login_name from sc_login_user "
    	+ " where area_id = '" + escapeLiteral(area_id) + "' "
    	+ " and city_id = '" + escapeLiteral(city_id) + "'" 
    	+ " order by LOGIN_name ";
    Datastore dsUser = dc.retrieve(sql);
    int userNums = dsUser.rowCount();
    for(int i=0;i<userNums;i++){
    	// Each member appears as "(id)name" in members and as the bare id in members_id; for
    	// u1/Ann and u2/Bob this gives "(u1)Ann,(u2)Bob" and "u1,u2" once the trailing commas are
    	// cut below.
    	members += ("(" + dsUser.getItemString(i + 1, "login_id") +")"+ dsUser.getItemString(i + 1, "login_name") + ",");
    	members_id += (dsUser.getItemString(i + 1, "login_id") + ",");
    }
    if (members.length() > 0) {
    	members = members.substring(0, members.length()-1);
    }
    if (members_id.length() > 0) {
    	members_id = members_id.substring(0, members_id.length()-1);
    }
    
    // Only the display string gets the "无成员!" placeholder; members_id stays empty when the group
    // has no users.
    if(members.length() <= 0) {
    	members = "无成员!";
    }
  }
  
  private static String escapeLiteral(String value) {
	  return value == null ? null : General.replaceString(value, "'", "''");
  }
  
  /**
   * set attribute
   */
  public void setAttribute() throws Exception {
	    request.setAttribute("area_name", area_name);
	    request.setAttribute("area_id", area_id);
	    
	    request.setAttribute("city_name", city_name);
	    request.setAttribute("city_id", city_id);
	    
	    request.setAttribute("members", members);
	    request.setAttribute("members_id", members_id);
  }
}
