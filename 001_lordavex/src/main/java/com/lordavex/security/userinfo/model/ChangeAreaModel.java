/*
 * Swaps the session's login user between two city/area pairs stored on the user's sc_login_user
 * row. processLogic reads the row, picks the pair opposite to the session flag, writes it into the
 * LoginUserInfo and flips the flag. setAttribute then publishes the portal URL that processLogic
 * looked up. It takes no request parameters, and all state lives in the session.
 */
package com.lordavex.security.userinfo.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ChangeAreaModel extends SecurityModel {
	/**
	 * Stays null until processLogic runs, so setAttribute would publish null if called earlier.
	 */
	String indexURL=null;
	public ChangeAreaModel(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response,BONCExAction action){
		super(mapping,form,request,response,action);
	}

	public void processParam() throws Exception {
		
	}
	public void processLogic() throws Exception {
		// The user id comes from the session login info, not from request parameters.
		LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
    	String userId = userInfo.getUserID();    	
    	HttpSession session = request.getSession(true);
    	// This session attribute remembers which pair is active between requests, and it is null
    	// before the first switch.
    	String flag = (String)session.getAttribute("dss.userinfo.flag");
    	
    	StringBuffer sql = new StringBuffer();
    	sql.append("select * from sc_login_user ");
    	sql.append("where login_id='").append(userId).append("'");
    	Datastore ds = dc.retrieve(sql.toString());
    	
		String upgradeCityId = "";
		String upgradeAreaId = "";
		String cityId = "";
		String areaId = "";
		
		// With no matching row, all four ids stay empty strings, and the chosen pair is written
		// into the session as empty values.
		if(ds.rowCount() > 0){
			upgradeCityId = ds.getItemString(1, "upgrade_city_id");
			upgradeAreaId = ds.getItemString(1, "upgrade_area_id");
			cityId = ds.getItemString(1, "city_id");
			areaId = ds.getItemString(1, "area_id");
		}	
    	
    	
    	log4j.info(new StringBuffer().append("flag:").append(flag).toString());
    	
    	// toggle the session between the normal and the upgrade area
    	if(flag==null||flag.equalsIgnoreCase("normal")){
    		userInfo.setAreaID(upgradeAreaId);
    		userInfo.setCityID(upgradeCityId);
    		session.setAttribute("dss.userinfo.flag","upgrade");  
    	}else{
    		userInfo.setAreaID(areaId);
    		userInfo.setCityID(cityId);
    		session.setAttribute("dss.userinfo.flag","normal");    		
    	}	        
    	
    	// Looked up after the switch so setAttribute can hand the page a place to reload into.
    	indexURL = SysParam.getParam(dc,"var.frame","portal.url");
	}
	public void setAttribute() throws Exception {
		request.setAttribute("loginSuccess","Y");
	    request.setAttribute("indexURL",indexURL);
	}
	
}
