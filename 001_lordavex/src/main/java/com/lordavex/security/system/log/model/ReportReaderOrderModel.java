/*
 * Builds a per-user page-visit report from SC_VISIT_PAGE_LOG. The report can be filtered by area,
 * city and town, by login name, by page description and by a start and end time. processParam
 * reads the request, processLogic fills region defaults from the login user and runs a paged
 * nested SQL query, and setAttribute puts the results and a generated region selector on the
 * request. The three steps share the instance fields and must run in that order. processLogic
 * dereferences fields that processParam sets, and setAttribute reads ds, navigate and the region
 * ids that processLogic sets.
 */
package com.lordavex.security.system.log.model;

import com.lordavex.javax.Pages;
import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.javax.util.Header;
import com.lordavex.javax.util.HourMinuteSelect;
import com.lordavex.javax.util.PageNavigate;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 报表访问统计模型
 */
public class ReportReaderOrderModel extends SecurityModel {

	/**地市*/
	private String area_id;
	/**区县*/
	private String city_id;
	/**乡镇*/
	private String town_id;
	/**登陆名*/
	private String login_name;
	/**页面描述*/
	private String page_desc;
	/**起始日期*/
	private String start_day_desc;
	/**
	 * Compact yyyymmdd form derived in processParam, while start_day_desc keeps the raw input for
	 * redisplay.
	 */
	private String start_day;
	/**起始时间*/
	private String start_hour;
	/**
	 * Hour and minute are appended to start_day to build the lower bound as "yyyymmdd hh:mi".
	 */
	private String start_min;
	/**终止日期*/
	private String end_day_desc;
	/**
	 * Compact yyyymmdd form of the end date, used to build the upper bound the same way as
	 * start_day.
	 */
	private String end_day;
	/**终止时间*/
	private String end_hour;
	private String end_min;

	/**
	 * Current page of report rows and its navigator, both set in processLogic and only read by
	 * setAttribute.
	 */
	private Datastore ds;
	/**
	 * Built in a field initializer, which Java runs after the superclass constructor returns.
	 */
	private Header header = new Header(request);
	private PageNavigate navigate;

	/**
	 * Stays null until processLogic creates it, so setAttribute publishes null if processLogic was
	 * skipped.
	 */
	private HourMinuteSelect hourMinuteSelect = null;

	public ReportReaderOrderModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction action) {
		super(mapping, form, request, response, action);
	}

	/**
	 * Every parameter is turned from null into an empty string, so the later length() and equals()
	 * checks cannot throw on absent fields.
	 */
	public void processParam() throws Exception {
		area_id = General.convertNullToEmpty(request.getParameter("area_id"));
		city_id = General.convertNullToEmpty(request.getParameter("city_id"));
		town_id = General.convertNullToEmpty(request.getParameter("town_id"));

		login_name = General
				.convertNullToEmpty(request.getParameter("login_name"));
		page_desc = General.convertNullToEmpty(request.getParameter("page_desc"));

		start_day = General.convertNullToEmpty(request.getParameter("start_day"));
		start_hour = General.convertNullToEmpty(request.getParameter("start_hour"));
		start_min = General.convertNullToEmpty(request.getParameter("start_min"));
		end_day = General.convertNullToEmpty(request.getParameter("end_day"));
		end_hour = General.convertNullToEmpty(request.getParameter("end_hour"));
		end_min = General.convertNullToEmpty(request.getParameter("end_min"));
		// The raw dates are saved before reformatting so the form can show them back unchanged.
		start_day_desc = start_day;
		end_day_desc = end_day;
		// Keeps the characters at 0-4, 5-7 and 8-10, so "yyyy-mm-dd" with any single-character
		// separators becomes "yyyymmdd". A non-empty value shorter than 10 characters throws
		// StringIndexOutOfBoundsException.
		if (start_day.length() > 0) {
			start_day = new StringBuffer(start_day.substring(0, 4)).append(
					start_day.substring(5, 7)).append(
					start_day.substring(8, 10)).toString();
		}
		if (end_day.length() > 0) {
			end_day = new StringBuffer(end_day.substring(0, 4)).append(
					end_day.substring(5, 7)).append(end_day.substring(8, 10))
					.toString();
		}
	}

	public void processLogic() throws Exception {
		this.getSpecLogic().setPrepareAreaSelectData(true);

		this.hourMinuteSelect = new HourMinuteSelect(request);
		
		LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
		// Empty or "-1" falls back to the login user's own region (the city only within the user's
		// own area, the town only within the user's own city).
		if (city_id.equals("") || city_id.equals("-1")) {// 默认为当前用户登录的区县
			// The city is defaulted only when no area is chosen or the chosen area is the user's
			// own; choosing another area leaves the city at "-1" (all).
			city_id = area_id.equals("") || area_id.equals("-1") || area_id.equals(userInfo.getAreaID()) ? userInfo.getCityID() : "-1";
		}
		if (area_id.equals("") || area_id.equals("-1")) {// 默认为当前用户登录的地市
			area_id = userInfo.getAreaID();
		}
		if (town_id.equals("") || town_id.equals("-1")) {// 默认为当前用户登录的乡镇
			// Checked against the city resolved just above. If the user's own city stays selected,
			// the town defaults to the user's town; otherwise it becomes "-1".
			town_id = city_id.equals(userInfo.getCityID()) ? userInfo.getTownID() : "-1";
		}

		// "1 = 1" lets every filter be appended uniformly with " and ...". The condition filters
		// log rows inside sql0 before grouping, so access counts cover only the selected region.
		String condition = " where 1 = 1 ";
		if (this.city_id.length() > 0 && !this.city_id.equals("-1")) {
			condition = new StringBuffer(condition).append(" and city_id = '")
					.append(escapeSql(this.city_id)).append("' ").toString();
		}
		if (this.area_id.length() > 0 && !this.area_id.equals("-1")) {
			condition = new StringBuffer(condition).append(" and area_id = '")
					.append(escapeSql(this.area_id)).append("' ").toString();
		}
		if (this.town_id != null && !this.town_id.equals("") && !this.town_id.equals("-1")) {
			condition = new StringBuffer(condition).append(" and town_id = '")
					.append(escapeSql(this.town_id)).append("' ").toString();
		}

		// Counts log rows per login_id (sum(1) acts as a row count) and inner-joins sc_login_user
		// for the name, so logins with no matching log rows do not appear.
		String sql0 = new StringBuffer(
				"select a.login_id,b.login_name,access_nums from (").append(
				"  select login_id,sum(1) access_nums").append(
				"  from SC_VISIT_PAGE_LOG").append(condition).append(
				"  group by login_id").append(" ) a, sc_login_user b").append(
				" where a.login_id = b.login_id").toString();

		// Row_Number ranks each login's log rows by open_time descending, and Rown < 2 keeps only
		// the most recent visit. This subquery is not region-filtered, so the last page shown may
		// lie outside the selected region.
		String sql1 = "select * "
				+ " from ("
				+ "  select a.*,Row_Number() Over(Partition By login_id Order By open_time Desc) Rown"
				+ "  from SC_VISIT_PAGE_LOG a"
				+ ") where Rown < 2";

		String sql = "";
		// When the "townauth" parameter is "Y", the dmcode_town table in the DMCODE schema is
		// joined for a town_name column. The Oracle (+) outer joins keep rows whose codes have no
		// match, and nvl/decode substitute "all" labels. City and town are blanked when the area
		// lookup finds nothing.
		if(SysParam.getParam(dc, "var.frame", "townauth").toString().equals("Y")){
			sql = new StringBuffer(
					"select e.page_desc, a.access_nums, ").append(
					"  b.open_time last_open_time,a.login_name, ").append(
					" nvl(d.description,'全部地域') area_name,  ").append(
					" decode(d.description,null,'',nvl(c.description,'全部县市')) city_name , ").append(
					" decode(d.description, null, '', decode(c.description,null,'',nvl(f.description,' 全部乡镇'))) town_name").append(
					" from (").append(sql0).append(
					") a,(").append(sql1).append(
					") b,").append("  code_city c,code_area d, sys_page_info e,").append(this.DMCODE).append(".dmcode_town f").append(
					" where a.login_id = b.login_id ").append(
					"  and b.page_id = e.page_id ").append(
					"  and b.city_id = c.city_id(+) ").append(
					"  and b.area_id = d.area_id(+) ").append(
					"  and b.town_id = f.town_no(+) ").toString();
		}else{
			// Same query without the town join and town_name column.
			sql = new StringBuffer(
					"select e.page_desc, a.access_nums, ").append(
					"  b.open_time last_open_time,a.login_name, ").append(
					" nvl(d.description,'全部地域') area_name,  ").append(
					" decode(d.description,null,'',nvl(c.description,'全部县市')) city_name ").append(
					" from (").append(sql0).append(
					") a,(").append(sql1).append(
					") b,").append("  code_city c,code_area d, sys_page_info e").append(
					" where a.login_id = b.login_id ").append(
					"  and b.page_id = e.page_id ").append(
					"  and b.city_id = c.city_id(+) ").append(
					"  and b.area_id = d.area_id(+) ").toString();
		}

		// Substring match via like: escapeSql doubles quotes, but % and _ in the input still act
		// as wildcards.
		if (this.login_name.length() > 0) {
			sql = new StringBuffer(sql).append(" and a.login_name like '%")
					.append(escapeSql(this.login_name)).append("%' ").toString();
		}

		if (this.page_desc.length() > 0) {
			sql = new StringBuffer(sql).append(" and e.page_desc like '%")
					.append(escapeSql(this.page_desc)).append("%' ").toString();
		}

		// The bound is compared as text against to_char(open_time), which orders correctly only
		// because both sides have fixed width. Hour and minute must therefore be two digits each.
		// The bound applies to b.open_time, the last visit, not to the rows that were counted.
		if (this.start_day.length() > 0) {
			sql = new StringBuffer(sql).append(
					" and to_char(b.open_time, 'yyyymmdd hh24:mi') >= '")
					.append(escapeSql(this.start_day)).append(" ")
					.append(escapeSql(this.start_hour)).append(":").append(
							escapeSql(this.start_min)).append("' ").toString();
		}

		if (this.end_day.length() > 0) {
			sql = new StringBuffer(sql).append(
					" and to_char(b.open_time, 'yyyymmdd hh24:mi') <= '")
					.append(escapeSql(this.end_day)).append(" ")
					.append(escapeSql(this.end_hour)).append(":").append(escapeSql(this.end_min))
					.append("' ").toString();
		}

		// Passes a.login_id and "asc" to the inherited getOderby, whose clause ends the inner
		// query.
		sql = new StringBuffer(sql).append(this.getOderby("a.login_id", "asc"))
				.toString();

		// rownum is assigned in the outer query after the inner ORDER BY, so row_num follows the
		// sorted order; it is returned as a string.
		sql = new StringBuffer(
				"select t.*, to_char(rownum) row_num from (")
				.append(sql).append(") t").toString();

		// The page data and navigator are taken before page.close().
		Pages page = new Pages(request, dc, sql);
		ds = page.getPageData();
		navigate = new PageNavigate(request, page);
		page.close();
	}

	/**
	 * The raw *_desc dates are published under start_day and end_day so the form shows the user's
	 * own date format.
	 */
	public void setAttribute() throws Exception {
		request.setAttribute("login_name", this.login_name);
		request.setAttribute("page_desc", this.page_desc);
		request.setAttribute("start_day", this.start_day_desc);
		request.setAttribute("end_day", this.end_day_desc);
		request.setAttribute("ds", ds);
		request.setAttribute("header", header);
		request.setAttribute("navigate", navigate);
		request.setAttribute("hour_minute_select", this.hourMinuteSelect);
		request.setAttribute("townAuth", SysParam.getParam(dc, "var.frame", "townauth"));
		request.setAttribute("threeLevelHtml", getThreeLevelHtml());
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside a SQL string literal, for example
		// a'b becomes a''b; null passes through.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 获得行区，区县，乡镇三级联动页面
	 */
	private String getThreeLevelHtml() throws Exception{
		// Assembles the area select from every code_area row and the city select from every
		// code_city row. When townauth is "Y" a town select is added for the current city. The
		// current area_id, city_id and town_id mark the selected options, so processLogic must
		// have defaulted them first. change_area refreshes the city options through
		// get_city_options.
		String threeLevelHtml = "&nbsp;"
								+ "<script language=\"JavaScript\" src=\"js/HttpXML.js\"></script>"
								+ "<script language=\"JavaScript\" src=\"js/get_city_options.js\"></script>"
								+ "<script language=\"Javascript\"> "
		                        +"//行区和区县选择的时候需要调用该方法来进行联动选择 \n"
								+ "  function change_area(form) {" 
								+ "  get_city_options(form.area_id.value,form.city_id,\"全部\",true,\"security.system.common.getCityOptions.do\");}"
								+ "</script>"
								+ " 行区"
								+ "<select name=\"area_id\"  id=\"area_id\" onChange=\"change_area(this.form)\">              <option value=\"-1\" selected>全省</options>";
		
		String areaSql = "select * from code_area";
		Datastore areaDs = dc.retrieve(areaSql);
		int rowCount = areaDs.rowCount();
		if (rowCount > 0) {
			for (int i = 1; i <= rowCount; i++) {
				// The selection compares against area_id after processLogic's defaulting, so with
				// no area chosen the user's own area appears selected.
				if(areaDs.getItemString(i, "area_id").equals(area_id)){
					threeLevelHtml = new StringBuffer(threeLevelHtml).append("<option value=\"").append(
							areaDs.getItemString(i, "area_ID")).append("\" selected/>").append(
							areaDs.getItemString(i, "description")).append("</option>")
							.toString();
				}else{
					threeLevelHtml = new StringBuffer(threeLevelHtml).append("<option value=\"").append(
							areaDs.getItemString(i, "area_ID")).append("\" />").append(
							areaDs.getItemString(i, "description")).append("</option>")
							.toString();
				}
				
			}
		}
		
		threeLevelHtml = new StringBuffer(threeLevelHtml).append("</select>&nbsp;"
								+  "区县<select name=\"city_id\"  id=\"city_id\" onChange=\"change_town(this.form)\"> <option value=\"-1\" selected>不限城市</options>").toString();
		// The city list is not narrowed by the selected area; every code_city row is listed.
		String citySql = "select * from code_city";
		Datastore cityDs = dc.retrieve(citySql);
		int cityRowCount = cityDs.rowCount();
		if (cityRowCount > 0) {
			for (int j = 1; j <= cityRowCount; j++) {
				if(cityDs.getItemString(j, "city_id").equals(city_id)){
					threeLevelHtml = new StringBuffer(threeLevelHtml).append("<option value=\"").append(
							cityDs.getItemString(j, "city_id")).append("\" selected/>").append(
							cityDs.getItemString(j, "description")).append("</option>")
							.toString();
				}else{
					threeLevelHtml = new StringBuffer(threeLevelHtml).append("<option value=\"").append(
							cityDs.getItemString(j, "city_id")).append("\" />").append(
							cityDs.getItemString(j, "description")).append("</option>")
							.toString();
				}
				
			}
		}
		
		if(SysParam.getParam(dc, "var.frame", "townauth").toString().equals("Y")){
			threeLevelHtml = new StringBuffer(threeLevelHtml).append("</select>"
					+  " 城镇&nbsp;<select name=\"town_id\"  "
					+"id=\"town_id\" > <option value=\"-1\">全部</options>").toString();
			// Only towns whose city_no equals the current city_id are listed, so with city_id "-1"
			// the list normally holds just the "all" option.
			String townSql = new StringBuffer(
			"select * from ").append(this.DMCODE).append(".dmcode_town where city_no ='").append(escapeSql(city_id)).append("'").toString();
			Datastore townDs = dc.retrieve(townSql);
			int townCount = townDs.rowCount();
			if(townCount > 0){
				for (int k = 1; k <= townCount; k++) {
					// The option is marked selected when town_no matches the town_id resolved in
					// processLogic.
					if(townDs.getItemString(k, "town_no").equals(town_id)){
						threeLevelHtml = new StringBuffer(threeLevelHtml).append("<option value=\"").append(
								townDs.getItemString(k, "town_no")).append("\" selected/>").append(
								townDs.getItemString(k, "description")).append("</option>")
								.toString();
					}else{
						threeLevelHtml = new StringBuffer(threeLevelHtml).append("<option value=\"").append(
								townDs.getItemString(k, "town_no")).append("\" />").append(
								townDs.getItemString(k, "description")).append("</option>")
								.toString();
					}
					
				}
			}
			// change_town reloads the town options from the city select's value when the city
			// changes.
			threeLevelHtml = new StringBuffer(
					threeLevelHtml).append("</select> "
							+"<script language=\"JavaScript\" src=\"js/HttpXML.js\"></script> "
							+"<script language=\"JavaScript\" src=\"js/get_city_options.js\"></script> "
							+"<script language=\"Javascript\"> "
							+"    function change_town(form) {"
							+"    var area_id =form.city_id.value;"
							+"    get_city_options(area_id,form.town_id,\"全部\",false,\"common.gettownoptions.do\");}"
							+"</script>")
							.toString();
		}else{
			// change_town is defined as an empty function so the city select's onChange handler
			// still has a function to call when towns are disabled.
			threeLevelHtml = new StringBuffer(threeLevelHtml).append("</select> <script language=\"Javascript\">function change_town(form) {}</script>").toString();
		}
		
		return threeLevelHtml;
	}
	
	
}
