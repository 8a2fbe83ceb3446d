/*
 * Moves a list of users into one area/city pair. processLogic sets area_id and city_id on every
 * SC_LOGIN_USER row whose login id is in the submitted comma-separated members_id, inside a
 * transaction that commits only if the update succeeds. An empty member list is refused without
 * touching the database. setAttribute then exposes either a "history" value of "-1" on success or
 * the error message, and isSuccess drives the action's forward.
 */
package com.lordavex.security.system.areauser.model;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class AreaUserModSaveModel extends SecurityModel  {
	private String area_id = "";
	private String city_id = "";
	private String members_id = "";
	private boolean flag = true;
	private String msg = "";
	
  /**
   * contruct method
   */
	public AreaUserModSaveModel(ActionMapping mapping, ActionForm  form, HttpServletRequest  request, 
            HttpServletResponse response,BONCExAction ExAction) {
      super(mapping, form, request, response,ExAction);
	}
	
  /**
   * param method
   */
  public void processParam() throws Exception {
	  area_id = General.convertNullToEmpty(request.getParameter("area_id")).trim();
	  city_id = General.convertNullToEmpty(request.getParameter("city_id")).trim();
	  members_id = General.convertNullToEmpty(request.getParameter("members_id")).trim();
  }
  
  /**
   * logic method
   */
  public void processLogic() throws Exception {
	dc.setAutoCommit(false);
  	
    if(members_id.length() > 0) {
    	// Quotes are doubled before each comma becomes "','", so "u1,u2" turns into "'u1','u2'"
    	// for the IN list; the field keeps this quoted form afterwards.
    	members_id = "'" + General.replaceString(escapeLiteral(members_id), ",", "','") + "'";
    	String sql = "update SC_LOGIN_USER set area_id='"+escapeLiteral(area_id)+"',city_id = '"+escapeLiteral(city_id)+"' "
    		+ "where LOGIN_ID in(" + members_id + ")";
    	String[] update = dc.update(sql, false);
    	if (update[0].equalsIgnoreCase("false")) {
    		msg += "修改地域成员失败！";
    		flag = false;
    	}
    } else {
    	msg += "地域成员不能为空";
    	flag = false;
    }
    
    commitRollback(flag);
  }
  
  /**
   * The parameter shadows the field, so the caller decides which outcome applies.
   */
  public void commitRollback(boolean flag){
	  if(flag==true)
		  dc.commit();
	  else
		  dc.rollback();
  }
  
  private static String escapeLiteral(String value) {
	  return value == null ? null : General.replaceString(value, "'", "''");
  }
  
  /**
   * set attribute
   */
  public void setAttribute() throws Exception {
	  if(flag) {
		  request.setAttribute("history", "-1");
	  } else{
		  request.setAttribute("error", msg);
	  }
  }

  public boolean isSuccess() {
	return flag;
  }
  
}
