/*
 * Builds the page data for the add-role form. processLogic sets an area-select flag on the spec
 * logic. setAttribute then puts two values on the request: the townauth parameter under
 * "townAuth", and region select markup under "threeLevelHtml". The markup is built from every row
 * of code_area and code_city, and each select starts with a "-1" option marked selected.
 */
package com.lordavex.security.system.usergrp.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class UserGrpAddModel extends SecurityModel {

	

	public UserGrpAddModel(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response, BONCExAction action) {
		super(mapping, form, request, response, action);
		
	}

	/**
	 * Reads nothing, because the add form needs no request input before it is shown.
	 */
	public void processParam() throws Exception {
		
		
		

		
	}

	public void processLogic() throws Exception {
		// Only a flag is set here; the select markup itself is produced by getThreeLevelHtml
		// during setAttribute.
		getSpecLogic().setPrepareAreaSelectData(true);
	}

	public void setAttribute() throws Exception {
		request.setAttribute("threeLevelHtml",getThreeLevelHtml());
		// townauth is read again inside getThreeLevelHtml, so this flag and the presence of the
		// town select come from two separate reads of the same parameter.
		request.setAttribute("townAuth",SysParam.getParam(dc,"var.frame", "townauth"));
		
	}

	
	 // 生成行区、区县及城镇联动选择框的HTML
	 
	 private String getThreeLevelHtml() throws Exception{
		 
		// change_area passes the chosen area value, the city_id select, a label, true and an
		// action path to get_city_options.
		String threeLevelHtml = "&nbsp;<script language=\"JavaScript\" src=\"js/HttpXML.js\"></script>"
			+		"<script language=\"JavaScript\" src=\"js/get_city_options.js\"></script>"
			+		"<script language=\"Javascript\"> //行区和区县选择的时候需要调用该方法来进行联动选择 \n "
			+ " function change_area(form) {  get_city_options(form.area_id.value,form.city_id,\"全部\",true,\"security.system.common.getCityOptions.do\");}</script>"
			+                  " 行区<select name=\"area_id\"  id=\"area_id\" onChange=\"change_area(this.form)\">"
			+                   "              <option value=\"-1\" selected>全省</options>";
		    
		
			// Datastore rows are numbered from 1, so the loop runs 1..rowCount inclusive; an empty
			// table leaves only the "-1" option.
			String areaSql = "select * from code_area";
			Datastore areaDs = dc.retrieve(areaSql);
			int rowCount = areaDs.rowCount();
			if(rowCount>0){

				for(int i=1;i<=rowCount;i++){
					threeLevelHtml = threeLevelHtml + "<option value=\""+areaDs.getItemString(i,"area_ID")+"\" />"+areaDs.getItemString(i,"description")+"</option>";

				}

			}
			// The city select lists every code_city row whatever area is chosen, and its onChange
			// calls change_town, which one of the two branches below always defines.
			threeLevelHtml = threeLevelHtml+"</select>&nbsp;区县<select name=\"city_id\"  id=\"city_id\" onChange=\"change_town(this.form)\"> <option value=\"-1\" selected>不限城市</options>";       
			
			
			String citySql = "select * from code_city";
			Datastore cityDs = dc.retrieve(citySql);
			int cityRowCount = cityDs.rowCount();
			if(cityRowCount>0){
				for(int j=1;j<=cityRowCount;j++){
					threeLevelHtml = threeLevelHtml + "<option value=\""+cityDs.getItemString(j,"city_id")+"\" />"+cityDs.getItemString(j,"description")+"</option>";
				}
			}

			// The town select and its change_town script are added only when townauth equals "Y".
			// Otherwise the city select is closed and change_town does nothing.
			if(SysParam.getParam(dc,"var.frame", "townauth").equals("Y")){
				// The town select starts with only the "-1" option; change_town passes the chosen
				// city value and the town_id select to get_city_options with false and a different
				// action path.
				threeLevelHtml = threeLevelHtml+"</select> 城镇&nbsp;<select name=\"town_id\"  id=\"town_id\" > <option value=\"-1\">全部</options></select>"
				+" <script language=\"JavaScript\" src=\"js/HttpXML.js\"></script>"
				+" <script language=\"JavaScript\" src=\"js/get_city_options.js\"></script>"
				+" <script language=\"Javascript\"> "
				+"    function change_town(form) {"
				+"    var area_id =form.city_id.value;"
				+"    get_city_options(area_id,form.town_id,\"全部\",false,\"common.gettownoptions.do\");"
				+"}"
				+"</script>";
			}else
				threeLevelHtml = threeLevelHtml+"</select><script language=\"Javascript\">function change_town(form) {}</script>";

			return threeLevelHtml;
		}
	
}
