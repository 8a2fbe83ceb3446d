/*
 * Lists roles page by page, filtered by region and a search text, and renders the region selects
 * with the current filter preselected. processParam reads the raw filter values. processLogic
 * replaces empty or "-1" values with the login user's, keeps only the narrowest region filter, and
 * pages the role query. It then adds each role's members as login_desc. setAttribute passes the
 * page data, header, navigation, search text, townauth flag and select markup to the request.
 * getThreeLevelHtml reads the fields only after processLogic has set their defaults, so
 * processLogic must run first.
 */
package com.lordavex.security.system.usergrp.model;

import com.lordavex.javax.Pages;
import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.javax.util.Header;
import com.lordavex.javax.util.PageNavigate;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class UserGrpListModel extends SecurityModel {

	

	private String area_id = "";
    private String city_id = "";
    private String town_id = "";
	
	private String search_text = "";
	
	 /**
	  * ds, header and navigate are set in processLogic and only read in setAttribute.
	  */
	 private Datastore ds;
	    private Header header;
	    private PageNavigate navigate;
	
	

	public UserGrpListModel(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response, BONCExAction action) {
		super(mapping, form, request, response, action);
		
	}

	// 转义单引号，防止SQL注入
	private static String escapeSql(String value) {
		// Doubles single quotes for the literals built below, e.g. a'b becomes a''b.
		return value == null ? null : value.replace("'", "''");
	}

	public void processParam() throws Exception {
		
		// Missing parameters become "", which processLogic handles like "-1".
		this.search_text = General.convertNullToEmpty(request.getParameter("search_text"));
		this.area_id = General.convertNullToEmpty(request.getParameter("area_id"));
        this.city_id = General.convertNullToEmpty(request.getParameter("city_id"));
        this.town_id = General.convertNullToEmpty(request.getParameter("town_id"));
		
	}

	public void processLogic() throws Exception {
		getSpecLogic().setPrepareAreaSelectData(true);
		
		String sql = "";
		LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
			// An unset city or area falls back to the login user's own city and area, the city only
			// while the area is unset or the user's own. Choosing "-1" therefore does not list
			// other regions unless the user's own id is empty or "-1".
			if(this.city_id.equals("") || this.city_id.equals("-1")){
        		// Example with a user in area A1 and city C1: area "" and city "" give city C1,
        		// then area A1; area A2 with city "" gives city "-1" and keeps A2, so the list
        		// filters on area A2.
        		this.city_id = this.area_id.equals("") || this.area_id.equals("-1") || this.area_id.equals(userInfo.getAreaID()) ? userInfo.getCityID() : "-1"; // city_id 如果为空，则默认为当前登陆用户的区县角色
        	}
        	if(this.area_id.equals("") || this.area_id.equals("-1")){
        		this.area_id = userInfo.getAreaID();// area_id 如果为空，则默认为当前登陆用户的行区角色
        	}
            // The town falls back to the user's town only when townauth is "Y" and the city is the
            // user's own. Otherwise town_id stays as submitted or "-1".
            if ((SysParam.getParam(this.dc,"var.frame", "townauth").toString()).equals("Y")) {
                if(this.town_id==null || this.town_id.equals("") || this.town_id.equals("-1")){
                	// Example: when city_id ended up as the user's C1, the town becomes the user's
                	// town; when it is C2 or "-1", the town stays "-1" and the city or area filter
                	// applies.
                	this.town_id = this.city_id.equals(userInfo.getCityID()) ? userInfo.getTownID() : "-1";// town_id 如果为空，则默认为当前登陆用户的城镇角色
                }
            }                                                                      
        	// Only one region condition is kept, the most specific that is set: a town beats a
        	// city and a city beats an area, e.g. town "-1", city C1, area A1 gives only " and
        	// a.city_id = 'C1' ". The leading space lets it follow the where clause directly.
        	String condition = " ";
			   
			   if(this.town_id!=null && !"".equals(this.town_id) && !this.town_id.equals("-1")){
			        condition += " and a.town_id='"+escapeSql(this.town_id)+"'";
			    }else if(!this.city_id.equals("") && !this.city_id.equals("-1")){
				       condition +=" and a.city_id = '"+escapeSql(this.city_id)+"' " ;    
				}else if(!this.area_id.equals("") && !this.area_id.equals("-1")){
				        condition +=" and a.area_id = '"+escapeSql(this.area_id)+"' " ;
				}  
			  
			    // The search text matches as a substring of either the role name or the role id.
			    if (this.search_text.length() > 0) {
					condition += " and (a.role_name like '%"+escapeSql(this.search_text)+"%' " +
							" or a.role_id like '%"+escapeSql(this.search_text)+"%') ";
				}
			  
			
			   if ((SysParam.getParam(this.dc,"var.frame", "townauth").toString()).equals("Y")) {
 		 	        
 		 	        // Oracle outer joins (+) keep roles whose region ids have no code row. nvl and
 		 	        // decode then fill the labels: no area match shows the all-regions label and
 		 	        // blank city and town, and an area without a city match shows the all-cities
 		 	        // label and a blank town. login_desc is an empty placeholder column filled in
 		 	        // below.
 		 	        sql = "select a.role_id,a.role_name,'' login_desc,  nvl(b.description,'全部地域') area_name, " +
				"decode(b.description,null,'',nvl(c.description,'全部县市')) city_name , decode(b.description, null, '', " +
				"decode(c.description,null,'',nvl(d.description,' 全部乡镇'))) town_name from sc_role a,code_area b,code_city c," +DMCODE+".dmcode_town d " +
				" where a.area_id=b.area_id(+) and a.city_id=c.city_id(+) and a.town_id = d.town_no(+) " +
			      condition + getOderby("role_name", "asc");
    	    	
 		 	    }else{
 		 	    	// Same query without the town join and town_name column.
 		 	    	sql = "select a.role_id,a.role_name,'' login_desc,  nvl(b.description,'全部地域') area_name, " +
						"decode(b.description,null,'',nvl(c.description,'全部县市')) city_name " +
										 " from sc_role a,code_area b,code_city c" +
										 " where a.area_id=b.area_id(+) and a.city_id=c.city_id(+)  " +
										 condition + getOderby("role_name", "asc");

				}
        
         // 获得分页及页头页尾变量，提交给jsp页面
     Pages page = new Pages(request, this.dc, sql);
      // Pages runs the query and returns only the current page, and the page navigation is built
      // from page before page.close.
      ds = page.getPageData();
     header = new Header(request);
      navigate = new PageNavigate(request, page);
     page.close();

		// 查出每个角色应该显示的登录用户名登录用户说明
		for (int i = 0; i < ds.rowCount(); i++) {
			String login_id = "";
			String login_name = "";
			String role_id = "";
			String login_desc = "";
			role_id = ds.getItemString(i + 1, "role_id");
			sql = "select a.login_id,login_name from sc_login_user a,sc_role_member b"
					+ " where a.login_id = b.login_id and b.role_id = '"
					+ escapeSql(role_id) + "'"; 
			Datastore set_ds = this.dc.retrieve(sql);
			for (int j = 0; j < set_ds.rowCount(); j++) {
				login_id = set_ds.getItemString(j + 1, "login_id");
				login_name = set_ds.getItemString(j + 1, "login_name");
				login_desc += "(" + login_id + ")" + login_name + ",";
			}
			if (login_desc.length() > 0) {
				login_desc = login_desc.substring(0, login_desc.length() - 1);
			}
			// Writes into the placeholder column the main query selects, using the 1-based row
			// number.
			ds.setItem(i + 1, "login_desc", login_desc);
		}

	}// processLogic

	public void setAttribute() throws Exception {
		request.setAttribute("search_text",this.search_text);
		
		request.setAttribute("ds",ds);
		request.setAttribute("header",header);
		request.setAttribute("navigate",navigate);
		// townauth is read again inside getThreeLevelHtml, which decides whether the town select
		// appears.
		request.setAttribute("townAuth",SysParam.getParam(dc,"var.frame", "townauth"));
		
		request.setAttribute("threeLevelHtml",getThreeLevelHtml());
		
		
		
	}
	
	/**
	 * Builds the same region selects as the add form, but marks the area, city and town options
	 * that equal the current filter as selected. The "-1" first options still carry their own
	 * selected flag.
	 */
	private String getThreeLevelHtml() throws Exception{
		 
			String threeLevelHtml = "&nbsp;<script language=\"JavaScript\" src=\"js/HttpXML.js\"></script>"
				+		"<script language=\"JavaScript\" src=\"js/get_city_options.js\"></script>"
				+		"<script language=\"Javascript\"> //行区和区县选择的时候需要调用该方法来进行联动选择 \n "
				+ " function change_area(form) {  get_city_options(form.area_id.value,form.city_id,\"全部\",true,\"security.system.common.getCityOptions.do\");}</script>"
				+                  " 行区<select name=\"area_id\"  id=\"area_id\" onChange=\"change_area(this.form)\">"
				+                   "              <option value=\"-1\" selected>全省</options>";
			
				String areaSql = "select * from code_area";
				Datastore areaDs = dc.retrieve(areaSql);
				int rowCount = areaDs.rowCount();
				if(rowCount>0){
					for(int i=1;i<=rowCount;i++){
						// area_id here is the value processLogic settled on, so with no area
						// chosen the user's own area is preselected.
						if(areaDs.getItemString(i,"area_id").equals(area_id))
							threeLevelHtml = threeLevelHtml + "<option value=\""+areaDs.getItemString(i,"area_ID")+"\" selected/>"+areaDs.getItemString(i,"description")+"</option>";
						else
							threeLevelHtml = threeLevelHtml + "<option value=\""+areaDs.getItemString(i,"area_ID")+"\" />"+areaDs.getItemString(i,"description")+"</option>";

					}

				}
				threeLevelHtml = threeLevelHtml+"</select>"
				+ "&nbsp;区县<select name=\"city_id\"  id=\"city_id\" onChange=\"change_town(this.form)\"> <option value=\"-1\" selected>不限城市</options>";       

				String citySql = "select * from code_city";
				Datastore cityDs = dc.retrieve(citySql);
				int cityRowCount = cityDs.rowCount();
				if(cityRowCount>0){
					for(int j=1;j<=cityRowCount;j++){
						// city_id may be "-1" after another area was chosen, in which case no city
						// option matches.
						if(cityDs.getItemString(j,"city_id").equals(city_id))
							threeLevelHtml = threeLevelHtml + "<option value=\""+cityDs.getItemString(j,"city_id")+"\" selected/>"+cityDs.getItemString(j,"description")+"</option>";
						else
							threeLevelHtml = threeLevelHtml + "<option value=\""+cityDs.getItemString(j,"city_id")+"\" />"+cityDs.getItemString(j,"description")+"</option>";

					}
				}
				 if((SysParam.getParam(dc,"var.frame", "townauth").toString()).equals("Y")){
				threeLevelHtml = threeLevelHtml +"</select> 城镇&nbsp;<select name=\"town_id\"  id=\"town_id\" > <option value=\"-1\">全部</options>";  
				
				// Only towns whose city_no equals the current city_id are listed.
				String townSql = "select * from "+DMCODE+".dmcode_town where city_no ='"+escapeSql(city_id)+"'";
				Datastore townDs = dc.retrieve(townSql);
				int townCount = townDs.rowCount();
				if(townCount>0){
					for(int k=1;k<=townCount;k++){
						if(townDs.getItemString(k,"town_no").equals(town_id))
							threeLevelHtml = threeLevelHtml + "<option value=\""+townDs.getItemString(k,"town_no")+"\" selected/>"+townDs.getItemString(k,"description")+"</option>";
						else
							threeLevelHtml = threeLevelHtml + "<option value=\""+townDs.getItemString(k,"town_no")+"\" />"+townDs.getItemString(k,"description")+"</option>";

					}
				}
				// change_town passes the chosen city value and the town_id select to
				// get_city_options, as on the add form.
				threeLevelHtml += "</select>" +
						" <script language=\"JavaScript\" src=\"js/HttpXML.js\"></script>"
						+" <script language=\"JavaScript\" src=\"js/get_city_options.js\"></script>"
						+" <script language=\"Javascript\"> "
						+"    function change_town(form) {"
						+"    var area_id =form.city_id.value;"
						+"    get_city_options(area_id,form.town_id,\"全部\",false,\"common.gettownoptions.do\");"
						+"}"
						+"</script>";
				 }else
						threeLevelHtml = threeLevelHtml+"</select> <script language=\"Javascript\">function change_town(form) {}</script>";

				return threeLevelHtml;
			}
	
	

}
