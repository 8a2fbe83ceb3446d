/*
 * Struts special-logic hook that, if enabled through setPrepareAreaSelectData before execute,
 * builds an area/city selection object and stores it as a request attribute. execute opens a
 * DataCenter on the action's data source, runs the preparation, rolls back on error and always
 * disconnects. Setters change the request parameter names, the attribute name and fixed defaults
 * that override submitted values.
 */
package com.lordavex.security.system.util;

import com.lordavex.javax.BONCObject;
import com.lordavex.javax.DataCenter;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.SpecLogic;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.AreaSelect;
import com.lordavex.security.util.CommonAreaSelect;
import com.lordavex.security.util.CommonFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;

public class SysSpecLogic extends BONCObject implements SpecLogic {
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;
	private BONCExAction action = null;
	private DataCenter dc = null;
	
	/**
	 * Off by default, so execute does nothing beyond connecting unless this is enabled.
	 */
	private boolean prepareAreaSelectData = false;
	private String areaSelectAttributeName = "area_select";
	private String areaSelectID = "area_id";//省选择下拉框请求参数名
	private String citySelectID = "city_id";//市选择下拉框请求参数名
	private String townSelectID = "town_id";//县选择下拉框请求参数名
	/**
	 * An empty default means the submitted parameter is used; a non-empty one replaces it.
	 */
	private String defaultAreaID = "";
	private String defaultCityID = "";
	private String defaultTownID = "";

	public SysSpecLogic(HttpServletRequest request,HttpServletResponse response, Action action) {
		super();
		this.request = request;
		this.response = response;
		this.action = ((BONCExAction)action);
	}

	public void execute() {
		try{
			dc = new DataCenter(action.getDataSource());
			dc.connect();
			
			if (prepareAreaSelectData){
				prepareAreaSelectData();
			}
		}catch(Exception ex){
			dc.rollback();
			ex.printStackTrace();
		}finally{
			dc.disconnect();
		}
	}
	
	public void prepareAreaSelectData()throws Exception{
		String areaID = request.getParameter(areaSelectID);
		String cityID = request.getParameter(citySelectID);
		String townID = request.getParameter(townSelectID);
		
		// A missing or empty parameter becomes "-1", the value the option lists treat as no
		// filter.
		if (areaID==null || areaID.length() <= 0)
			areaID = "-1";
		if (cityID==null || cityID.length() <= 0)
			cityID = "-1";
		if (townID==null || townID.length() <= 0)
			townID = "-1";
		
		if (!defaultAreaID.equals(""))
			areaID = defaultAreaID;
		if (!defaultCityID.equals(""))
			cityID = defaultCityID;
		if (!defaultTownID.equals(""))
			townID = defaultTownID;
		
		AreaSelect areaSelect = new CommonAreaSelect(dc,action);
		// The area list is limited to the login user's area and carries the 'all' row only when
		// that area is "" or "-1".
		areaSelect.setAreaDS(OptionsDs.getAreaOption(dc,request,true));
		
		LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
		String userAreaID = userInfo.getAreaID();
		String userCityID = userInfo.getCityID();
		userInfo.getTownID();
		// A chosen area replaces the user's area for the city list, but the user's own city still
		// filters it, so a user tied to a city sees only that city.
		if (!areaID.equals("-1"))
			userAreaID = areaID;
		
		areaSelect.setCityDS(OptionsDs.getCityOption(dc,userAreaID,userCityID));
		
		areaSelect.setDefaultArea(areaID);
		areaSelect.setDefaultCity(cityID);
		
		// Stored under areaSelectAttributeName, which is "area_select" unless changed.
		request.setAttribute(areaSelectAttributeName,areaSelect);
		
		return;
	}
	
	public void setPrepareAreaSelectData(boolean flag){
		prepareAreaSelectData = flag;
		return;
	}
	
	public void setAreaSelectAttributeName(String attributeName){
		areaSelectAttributeName = attributeName;
		return;
	}
	
	public void setAreaSelectID(String selectID){
		areaSelectID = selectID;
		return;
	}
	
	public void setCitySelectID(String selectID){
		citySelectID = selectID;
		return;
	}
	
	public void setDefaultArea(String areaID){
		defaultAreaID = areaID;
		return;
	}
	
	public void setDefaultCity(String cityID){
		defaultCityID = cityID;
		return;
	}
}
