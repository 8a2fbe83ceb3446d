/*
 * Loads one role from sc_role for an edit page and prepares what that page shows: the role's name,
 * its members as an id string and an "(id)name" list, and the HTML for linked area, city and
 * optional town selects. processParam reads role_id. processLogic then fills the role and member
 * fields and sets the spec logic's default area and city. setAttribute copies those fields into
 * request attributes, so they are empty strings unless processLogic ran first. The "townauth"
 * parameter, read from "var.frame" at each use, decides throughout whether town data is queried
 * and rendered.
 */
package com.lordavex.security.system.usergrp.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class UserGrpModModel extends SecurityModel {
	private String  role_id 	 ="";   //角色ID
	private String  role_name 	 ="";	//角色名称
	private String  area_id 	 ="";	//行区
	private String  city_id 	 ="";	//区县
	private String  town_id 	 ="";	//城镇
	private String  login_id 	 ="";	//登录用户ID
	/**
	 * Comma-joined ids of all role members, e.g. "7,9"; login_id and login_name hold only the
	 * member last read in the loop.
	 */
	private String  login_id_str ="";   //登录用户ID  拼接串
	private String  login_name   ="";	//登录用户名
	/**
	 * For members 7 "A" and 9 "B" this becomes "(7)A,(9)B" once processLogic trims the trailing
	 * comma.
	 */
	String login_desc ="";					//登录用户描述（格式：(ID)姓名）
	public UserGrpModModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction action) {
		super(mapping, form, request, response, action);

	}

	public void processParam() throws Exception {
		role_id = General.convertNullToEmpty(request.getParameter("role_id"));						//取得角色ID
	}

	/**
	 * 获取原始信息，组织登录用户串
	 */
	public void processLogic() throws Exception {
		Datastore ds = null;
		String sql ="";
		// With townauth "Y" the query also selects town_id. The other branch leaves that column
		// out, which is why reading town_id below is guarded by the same check.
		if(SysParam.getParam(dc, "var.frame", "townauth").toString().equals("Y")){
			sql = new StringBuffer()
			.append("select role_id,role_name,area_id,city_id ,town_id,'' login_desc  from sc_role where role_id = '")
			.append(escapeLiteral(role_id))
			.append("'")
			.toString();
		}else{
			sql = new StringBuffer()
			.append("select role_id,role_name,area_id,city_id ,'' login_desc  from sc_role where role_id = '")
			.append(escapeLiteral(role_id))
			.append("'")
			.toString();
		}
		ds = dc.retrieve(sql);
		// Only the first row is used. When no role matches, the method returns before members are
		// read or the area defaults are set, leaving every field at its empty default.
		if(ds.rowCount()>0){
			this.role_id 	=	ds.getItemString(1, "role_id");
			this.role_name 	= 	ds.getItemString(1, "role_name");
			this.area_id 	= 	ds.getItemString(1, "area_id");
			this.city_id 	= 	ds.getItemString(1, "city_id");
			if(SysParam.getParam(dc, "var.frame", "townauth").toString().equals("Y")){
				this.town_id 	= 	ds.getItemString(1, "town_id");
			}
		}else{
			return;
		}
		//组织模板用参数
		sql = new StringBuffer()
		.append("select a.login_id,login_name from sc_login_user a,sc_role_member b where a.login_id = b.login_id and b.role_id = '")
		.append(escapeLiteral(role_id))
		.append("'")
		.toString();
		Datastore member_ds = dc.retrieve(sql);
		// Datastore rows are addressed from 1, hence i+1. Each member appends "(id)name," to
		// login_desc and "id," to login_id_str, and the trailing comma is cut after the loop.
		for(int i=0;i<member_ds.rowCount();i++){
			this.login_id 		= 	member_ds.getItemString(i+1, "login_id");
			this.login_name 	= 	member_ds.getItemString(i+1, "login_name");
			this.login_desc  += new StringBuffer()
								.append("(")
								.append(login_id)
								.append(")")
								.append(login_name)
								.append(",")
								.toString();
			this.login_id_str  +=new StringBuffer()
								.append(this.login_id)
								.append(",")
								.toString();
		}
		// The length checks let a role with no members keep empty strings instead of failing on
		// substring(0,-1).
		if(this.login_desc.length()>0){
			this.login_desc  = this.login_desc.substring(0,this.login_desc.length()-1);
		}
		if(this.login_id_str.length()>0){
			this.login_id_str  = this.login_id_str.substring(0,this.login_id_str.length()-1);
		}
		
		//行区和区县联动的控制初始化
		getSpecLogic().setPrepareAreaSelectData(true);
		getSpecLogic().setDefaultArea(this.area_id);
		getSpecLogic().setDefaultCity(this.city_id);
		
	}

	public void setAttribute() throws Exception {
		request.setAttribute("role_id", 	role_id);
		request.setAttribute("role_name", 	role_name);
		// The page receives the joined id string under the name login_id, in the comma-separated
		// form that UserGrpModSaveModel splits when it reads its login_id parameter.
		request.setAttribute("login_id",login_id_str);
		request.setAttribute("login_desc",login_desc);
		request.setAttribute("threeLevelHtml",getThreeLevelHtml());
		request.setAttribute("townAuth",SysParam.getParam(dc, "var.frame", "townauth"));
	}
	
/**
 * Reads sc_role again by role_id and builds select markup from the stored area, city and town.
 * Every code_area and code_city row becomes an option, and a town select is added only when
 * townauth is "Y". An option is marked selected when its id equals the stored one, so for a role
 * whose area matches no row the leading "-1" option stays the only selected one.
 */
private String getThreeLevelHtml() throws Exception{
	 String code_area = "";//行区
	 String code_city = "";//区县
	 String code_town = "";//城镇
	 String selectSql = new StringBuffer()
						 		.append("select * from sc_role where role_id =")
						 		.append("'")
						 		.append(escapeLiteral(role_id))
						 		.append("'")
						 		.toString();
		 Datastore selectDs = dc.retrieve(selectSql);
	 	if(selectDs.rowCount()>0){
	 		code_area 		= selectDs.getItemString(1, "area_id");
	 		code_city 		= selectDs.getItemString(1, "city_id");
	 		if(SysParam.getParam(dc, "var.frame", "townauth").toString().equals("Y")){
	 			code_town 		= selectDs.getItemString(1, "town_id");
	 		}
	 	}
	 	// The script includes and the change_area handler reload the city options through
	 	// security.system.common.getCityOptions.do whenever the area changes.
	 	String threeLevelHtml = "&nbsp;<script language=\"JavaScript\" src=\"js/HttpXML.js\"></script><script language=\"JavaScript\" src=\"js/get_city_options.js\"></script><script language=\"Javascript\"> //行区和区县选择的时候需要调用该方法来进行联动选择 \n"+
		  "  function change_area(form) {"+
		  "  get_city_options(form.area_id.value,form.city_id,\"全部\",true,\"security.system.common.getCityOptions.do\");}"+
		  "</script> 行区"+
		  "<select name=\"area_id\"  id=\"area_id\" onChange=\"change_area(this.form)\">"+
		  "              <option value=\"-1\" selected>全省</options>";//行区
		 
	 	//行区参数
	 	String areaSql = "select * from code_area";
	 	Datastore areaDs =  dc.retrieve(areaSql);
	 	int rowCount =areaDs.rowCount();
	 	if(rowCount>0){
	 		for(int i =1;i<=rowCount;i++){
	 		if(areaDs.getItemString(i,"area_id").equals(code_area)){
	 			threeLevelHtml += new StringBuffer()
	 						.append("<option value=\"")
							 .append(areaDs.getItemString(i,"area_ID"))
							 .append("\" selected/>")
							 .append(areaDs.getItemString(i,"description"))
							 .append("</option>")
							 .toString();
			 }else{
				 threeLevelHtml += new StringBuffer()
				 .append("<option value=\"")
				 .append(areaDs.getItemString(i,"area_ID"))
				 .append("\" />")
				 .append(areaDs.getItemString(i,"description"))
				 .append("</option>")
				 .toString();
			 }
			}
	 	 }
	 	
	 	//城市选择的参数
	 	threeLevelHtml += "</select>&nbsp;区县"+
		  "<select name=\"city_id\"  id=\"city_id\" onChange=\"change_town(this.form)\"> "+
		  "<option value=\"-1\" selected>不限城市</options>";//区县
	 	String  citySql = "select * from code_city";
	 	Datastore cityDs =  dc.retrieve(citySql);
	 	int cityRowCount =cityDs.rowCount();
	 	if(cityRowCount>0){
	 		for(int j =1;j<=cityRowCount;j++){
	 		if(cityDs.getItemString(j,"city_id").equals(code_city)){
	 			threeLevelHtml += new StringBuffer()
								 .append("<option value=\"")
								 .append(cityDs.getItemString(j,"city_id"))
								 .append("\" selected/>")
								 .append(cityDs.getItemString(j,"description"))
								 .append("</option>")
								 .toString();
			 }else{
				 threeLevelHtml +=new StringBuffer()
				.append("<option value=\"")
				.append(cityDs.getItemString(j,"city_id"))
				.append("\" />")
				.append(cityDs.getItemString(j,"description"))
				.append("</option>")
				.toString();
			 }
			}
	 	}
	 	
	 	//判断是否启用镇区
	 	if(SysParam.getParam(dc, "var.frame", "townauth").toString().equals("Y")){
		 	threeLevelHtml += "</select> 城镇&nbsp;<select name=\"town_id\"  id=\"town_id\" > "+
					 		"<option value=\"-1\">全部</options>";//镇区
		 	// Only towns of the role's stored city are listed, read from dmcode_town in the schema
		 	// named by DMCODE.
		 	String  townSql = new StringBuffer()
		 						.append("select * from ")
		 						.append(DMCODE)
		 						.append(".dmcode_town where city_no =")
		 						.append("'")
		 						.append(escapeLiteral(code_city))
		 						.append("'")
		 						.toString();
		 	Datastore townDs =  dc.retrieve(townSql);
		 	int townCount =townDs.rowCount();
		 	if(townCount>0){
		 		for(int k =1;k<=townCount;k++){
		 			// The town rows are matched on town_no against the role's stored town_id to
		 			// pick the selected option.
		 			if(townDs.getItemString(k,"town_no").equals(code_town)){
		 				threeLevelHtml +=new StringBuffer()
		 										.append("<option value=\"")
		 										.append(townDs.getItemString(k,"town_no"))
		 										.append("\" selected/>")
		 										.append(townDs.getItemString(k,"description"))
		 										.append("</option>")
		 										.toString();
				}else{
					threeLevelHtml += new StringBuffer()
					.append("<option value=\"")
					.append(townDs.getItemString(k,"town_no"))
					.append("\" />")
					.append(townDs.getItemString(k,"description"))
					.append("</option>")
					.toString();
				}
			}
		}
		 	// change_town loads the town options for the chosen city through
		 	// common.gettownoptions.do.
		 	threeLevelHtml  += new StringBuffer()								 											 											 										 
									 .append("</select> <script language=\"JavaScript\" src=\"js/HttpXML.js\"></script> <script language=\"JavaScript\" src=\"js/get_city_options.js\"></script> <script language=\"Javascript\">")
								     .append("     function change_town(form) {   ")
								     .append(" var area_id =form.city_id.value;   ")
								     .append(" get_city_options(area_id,form.town_id,\"全部\",false,\"common.gettownoptions.do\");}")
								     .append("</script>")
								     .toString();
	 	}else{
	 		// Without town support an empty change_town is still emitted, because the city select
	 		// always calls it from onChange.
	 		threeLevelHtml  += new StringBuffer().append("</select><script language=\"Javascript\">function change_town(form) {}</script>").toString();
	 	}
	 	// The whole generated markup is logged at info level before it is returned.
	 	log4j.info(new StringBuffer().append("threeLevelHtml::::>").append(threeLevelHtml).toString());
	 	return threeLevelHtml;
	}

	/**
	 * Doubles each single quote so the value stays inside the quoted SQL literal, e.g. a'b becomes
	 * a''b; null is returned unchanged.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
