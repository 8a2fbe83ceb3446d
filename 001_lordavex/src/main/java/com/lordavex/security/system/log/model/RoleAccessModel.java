/*
 * Builds a paged report of how many members of each role visited and how many visits they made,
 * from the visit log, filtered by region, role name and date range, and hands it to the page
 * together with the HTML for a linked area/city/town selector. processParam must run first,
 * because processLogic reads the id, name and day fields it fills. processLogic then resolves
 * blank region ids from the logged-in user and stores the result page in ds and navigate.
 * setAttribute publishes those fields, so it belongs last, and the selector it builds marks the
 * ids as processLogic resolved them.
 */
package com.lordavex.security.system.log.model;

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

public class RoleAccessModel extends SecurityModel{
	private String area_id;
	private String city_id;
	private String town_id;
	private String role_name;
	private String start_day_desc;
	private String start_day;
	private String end_day_desc;
	private String end_day;
	
	private Datastore ds;	
	/**
	 * Field initializers run once the super constructor call returns, so this Header sees whatever
	 * request value SecurityModel holds by then.
	 */
	private Header  header= new Header(request);
	private PageNavigate   navigate;
	
	
	public RoleAccessModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction parent) {
		super(mapping, form, request, response, parent);
	}
	
	
	// 处理客户端传过来的参数
	public void processParam() throws Exception {
		// 地区信息
		area_id = General.convertNullToEmpty(request.getParameter("area_id"));
		city_id = General.convertNullToEmpty(request.getParameter("city_id"));
		town_id = General.convertNullToEmpty(request.getParameter("town_id"));
		role_name = General.convertNullToEmpty(request.getParameter("role_name"));	
		start_day = General.convertNullToEmpty(request.getParameter("start_day"));	
		end_day = General.convertNullToEmpty(request.getParameter("end_day"));	
		// The raw text is kept for redisplay, while start_day and end_day are compacted below for
		// the SQL comparison.
		start_day_desc=start_day;
		end_day_desc=end_day;
		// This expects a yyyy?mm?dd layout, with any single separator at index 4 and index 7, and
		// turns it into yyyymmdd. A non-empty value shorter than 10 characters throws
		// StringIndexOutOfBoundsException.
		if(start_day.length()>0) start_day = new StringBuffer(start_day.substring(0,4)).append(start_day.substring(5,7)).append(start_day.substring(8,10)).toString();
        if(end_day.length()>0) end_day   = new StringBuffer(end_day.substring(0,4)).append(end_day.substring(5,7)).append(end_day.substring(8,10)).toString();
            	
	}

	// 处理逻辑
	public void processLogic() throws Exception {
		
		this.getSpecLogic().setPrepareAreaSelectData(true);		
		
		LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
		/*********************************************************
		 *             构造where条件
		********************************************************/
		if (city_id.equals("") || city_id.equals("-1") ){
			// This has to run before area_id is defaulted, because it tests the area as submitted.
			// With no area, or the user's own area, the city falls back to the user's city; any
			// other explicit area gives "-1", meaning all cities.
			city_id = area_id.equals("") || area_id.equals("-1") || area_id.equals(userInfo.getAreaID()) ? userInfo.getCityID() : "-1";
		}
		if (area_id.equals("") || area_id.equals("-1")){
			area_id = userInfo.getAreaID();
		}		
		if (town_id.equals("") || town_id.equals("-1") ){
			// The town defaults to the user's town only when the resolved city is the user's city;
			// otherwise every town is allowed.
			town_id = city_id.equals(userInfo.getCityID()) ? userInfo.getTownID() : "-1";
		}
		// These region filters apply to alias b, which is sc_role, in the outer query, so they
		// filter roles rather than log rows.
		String condition = " ";
			// 判断使用哪种类型的地区查询
		if ((city_id.length() > 0) && (!city_id.equals("-1"))){
			condition = new StringBuffer(condition).append(" and b.city_id = '").append(escapeSql(city_id)).append("' ").toString();
		}
		if ((area_id.length() > 0) && (!area_id.equals("-1"))){
			condition = new StringBuffer(condition).append(" and b.area_id = '").append(escapeSql(area_id)).append("' ").toString();
		}
		if (town_id != null && !town_id.equals("") && !town_id.equals("-1")){
				condition =new StringBuffer(condition).append(" and b.town_id = '").append(escapeSql(town_id)).append("' ").toString();
			}			
		
		String condition0 = "";
		if (start_day.length()>0){
			// Keeps log rows whose logout falls on or after the start day and whose login falls on
			// or before the end day, so any session that overlaps the range is counted. yyyymmdd
			// strings sort in date order, which makes the string comparison valid.
			condition0 = new StringBuffer(condition0).append(" and to_char(logout_time, 'yyyymmdd') >= '").append(escapeSql(start_day)).append("' ").toString();			
		}
		if (end_day.length()>0){
			condition0 = new StringBuffer(condition0).append(" and to_char(login_time, 'yyyymmdd') <= '").append(escapeSql(end_day)).append("' ").toString();			
		}	
				
		String sql0 ="";
		// The inner query counts log rows per login_id as visits and joins them to role
		// membership. The outer query then gives each role the number of its members who have
		// visits (user_nums) and the sum of their visits (visit_nums).
		sql0 = new StringBuffer("select role_id,count(login_id) user_nums,   sum(visit_nums) visit_nums")
		                        .append("  from  ")
		                        .append("(   select a.login_id,a.visit_nums,b.role_id")
		                        .append("   from   ")
		                        .append("(     select login_id,count(login_id) visit_nums")
		                        .append("     from SC_VISIT_LOG where 1=1")
		                        .append(condition0)
		                        .append("    group by login_id ")
		                        .append("  ) a,sc_role_member b ")
		                        .append("  where a.login_id = b.login_id ")
		                        .append(" ) ")
		                        .append(" group by role_id ")
		                        .toString();
	
		String sql = "";
		// When the townauth parameter is "Y", a town join and a town_name column are added;
		// otherwise the query stops at city level.
		if(SysParam.getParam(dc, "var.frame", "townauth").toString().equals("Y")){
																				
			// The (+) outer joins keep every sc_role row even if it has no visits, and nvl turns
			// the missing counts into 0. A null area description is shown as the all-areas label,
			// and the lower levels then show as blank.
			sql = new StringBuffer("select a.role_id, b.role_name,  ")
					.append(" nvl(c.description,'全部地域') area_name,  ")
					.append(" decode(c.description,null,'',nvl(d.description,'全部县市')) city_name,  ")
					.append(" decode(c.description, null, '', decode(d.description,null,'',nvl(e.description,' 全部乡镇'))) town_name, ")
					.append(" nvl(user_nums,0) user_nums, nvl(visit_nums, 0) visit_nums ")
					.append(" from  ( ")
					.append(sql0)
					.append(" ) a, sc_role b, code_area c, code_city d ,")
					.append(DMCODE).append(".dmcode_town e")
					.append(" where b.role_id = a.role_id(+) ")
					.append("  and b.area_id = c.area_id(+) ")
					.append("  and b.city_id = d.city_id(+)")
				    .append("  and b.town_id = e.town_no(+) ")
                    .append(condition)
                    .toString();
		}
		else {
			
			sql = new StringBuffer("select a.role_id, b.role_name,  ")
				.append(" nvl(c.description,'全部地域') area_name,  ")
				.append(" decode(c.description,null,'',nvl(d.description,'全部县市')) city_name,  ")
				.append(" nvl(user_nums,0) user_nums, nvl(visit_nums, 0) visit_nums ")
				.append(" from  ( ")
				.append(sql0)
				.append(" ) a, sc_role b, code_area c, code_city d ")
				.append(" where b.role_id = a.role_id(+) ")
				.append("  and b.area_id = c.area_id(+) ")
				.append("  and b.city_id = d.city_id(+)")
	            .append(condition)
                .toString();
		}
		// The role name filter is a substring match, applied after the region conditions on the
		// same outer query.
		if (role_name.length()>0){
			sql = new StringBuffer(sql).append(" and b.role_name like '%").append(escapeSql(role_name)).append("%' ").toString();			
		}
		
		// 增加排序字段
		sql += getOderby("b.role_name", "asc");
	    // Wrapping the query after the ORDER BY gives each row a text row_num in sorted order.
	    sql= new StringBuffer("select t.*, to_char(rownum) row_num from (")
                .append(sql).append(") t").toString();
	    
		Pages page = new Pages(request,dc,sql);
		
		// The page data and the navigator are taken from Pages before close is called.
		ds = page.getPageData();
		navigate = new PageNavigate(request,page);
		page.close();

	}
		
	public void setAttribute() throws Exception {		
		request.setAttribute("role_name", role_name);		
		// The day attributes carry the text as submitted, not the compacted yyyymmdd form used in
		// the SQL.
		request.setAttribute("start_day", start_day_desc);		
		request.setAttribute("end_day", end_day_desc);
		request.setAttribute("ds",ds);
		request.setAttribute("header",header);
		request.setAttribute("navigate",navigate);			
		request.setAttribute("townAuth",SysParam.getParam(dc, "var.frame", "townauth"));  // 乡镇权限
		// The selector marks the region ids as processLogic resolved them, so the user's own
		// defaults appear selected.
		request.setAttribute("threeLevelHtml", getThreeLevelHtml());

	}
	
	// 转义单引号，防止拼接SQL时被注入
	private static String escapeSql(String value) {
		// Doubling single quotes keeps a value inside its quoted SQL literal; null passes through
		// unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 获取地区选择的HTML
	 */
	private String getThreeLevelHtml() throws Exception{
		// The area select starts with a "-1" all-province option, and its onChange reloads the
		// city options from the chosen area.
		String s = "&nbsp;<script language=\"JavaScript\" src=\"js/HttpXML.js\"></script>" 
		+"<script language=\"JavaScript\" src=\"js/get_city_options.js\"></script>"
		+"<script language=\"Javascript\"> //行区和区县选择的时候需要调用该方法来进行联动选择 \n"
		+"  function change_area(form) {  get_city_options(form.area_id.value,form.city_id,\"全部\",true,\"security.system.common.getCityOptions.do\");}</script>"
		+ " 行区"
		+ "<select name=\"area_id\"  id=\"area_id\" onChange=\"change_area(this.form)\">"
		+ "              <option value=\"-1\" selected>全省</options>";
		// 获取所有行区信息
		String sql = "select * from code_area";
		Datastore myds = dc.retrieve(sql);
		int rowCount = myds.rowCount();
		String area_ID_ = "";
		String area_name = "";
		if (rowCount > 0) {
			for (int i = 1; i <= rowCount; i++) {
				area_ID_ = myds.getItemString(i, "area_ID");
				area_name = myds.getItemString(i, "description");
				// An option is marked selected when its id equals the resolved area_id; with
				// area_id at "-1", no database row matches and the default option stays selected.
				if(myds.getItemString(i, "area_id").equals(area_id)){
				s += "<option value=\"" + area_ID_ + "\" selected/>" + area_name + "</option>";
				}
				else
				{
					s += "<option value=\"" + area_ID_ + "\" />" + area_name + "</option>";
				}
			}
		}
		s += "</select>&nbsp;区县" + "<select name=\"city_id\"  id=\"city_id\" onChange=\"change_town(this.form)\">"
				+ " <option value=\"-1\" selected>不限城市</options>";
		// 获取所有城市信息
		sql = "select * from code_city";
		Datastore cityds = dc.retrieve(sql);
		int iCityRowCount = cityds.rowCount();
		for (int i = 1; i <= iCityRowCount; i++) {
			if(cityds.getItemString(i, "city_id").equals(city_id)){
                     s += "<option value=\"" + cityds.getItemString(i, "city_id")+ "\" selected/>"+ cityds.getItemString(i, "description")+ "</option>";
            }else{
                    s += "<option value=\"" + cityds.getItemString(i, "city_id")+ "\" />"+ cityds.getItemString(i, "description")+ "</option>";
            } 
	   }
		 // 判断是否拥有查询乡镇权限
        if ( SysParam.getParam(dc,"var.frame","townauth").toString().equals("Y") ){
        	s += "</select>" + " 城镇&nbsp;<select name=\"town_id\"  id=\"town_id\" >" + " <option value=\"-1\">全部</options>";	     	       	            
        	// The town list is limited to towns of the resolved city_id.
        	sql = new StringBuffer("select * from ").append(DMCODE).append(".dmcode_town where city_no ='").append(escapeSql(city_id)).append("'").toString();
            cityds = dc.retrieve(sql);
            iCityRowCount = cityds.rowCount();
            for(int i=1; i <= iCityRowCount; i++){
                 if(cityds.getItemString(i,"town_no").equals(town_id)){
    		        s += "<option value=\"" + cityds.getItemString(i, "town_no")+ "\" selected/>"+ cityds.getItemString(i, "description")+ "</option>";
	             }else{
                    s += "<option value=\"" + cityds.getItemString(i, "town_no")+ "\" />"+ cityds.getItemString(i, "description")+ "</option>";
                 } 
            	
       	                
           }
		 s+= "</select>"+                
                       " <script language=\"JavaScript\" src=\"js/HttpXML.js\"></script>"+
		               " <script language=\"JavaScript\" src=\"js/get_city_options.js\"></script>" +
		               " <script language=\"Javascript\"> " +
                       "    function change_town(form) {" +
         		       "    var area_id =form.city_id.value;" +
         		       "    get_city_options(area_id,form.town_id,\"全部\",false,\"common.gettownoptions.do\");}</script>";
       	
         }   
       	else
       	{
       		 // An empty change_town is still defined so that the city select's onChange handler
       		 // finds a function when town selection is off.
       		 s+= "</select> <script language=\"Javascript\">function change_town(form) {}</script>";    
       	}          		
		return s;
	}
	
	

}
