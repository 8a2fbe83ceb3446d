/*
 * Builds a report of page visits, filtered by region, user, page description and time, from a
 * Struts request. processParam reads the request into string fields and compacts the dates.
 * processLogic must run after it, because it dereferences those fields; it fills in region
 * defaults from the login user, builds and pages the query, and keeps the result in ds and
 * navigate. setAttribute then publishes these values and the generated region select HTML for the
 * view.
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

public class ReportAccessOrderModel extends SecurityModel {

	/**
	 * Region codes use "-1" or an empty string to mean no restriction, and processLogic may
	 * replace them with the login user's own codes.
	 */
	private String area_id; // 行政编码
	private String city_id;
	private String town_id;
	private String login_name;

	private String page_desc; // 页面描述

	/**
	 * Keeps the date exactly as submitted, so the view shows it in the same form even after
	 * start_day has been compacted.
	 */
	private String start_day_desc; // 开始日期
	private String start_day; // 开始日期
	private String start_hour; // 开始小时
	private String start_min; // 开始分钟

	private String end_day_desc; // 结束日期
	private String end_day; // 结束日期
	private String end_hour; // 结束小时
	private String end_min; // 结束分钟

	/**
	 * Holds the current page of report rows; it is set only by processLogic.
	 */
	private Datastore ds; // 页面访问统计列表
	/**
	 * Field initializers run after the super constructor returns, so this uses the request field
	 * that exists at that point.
	 */
	private Header header = new Header(request);
	private PageNavigate navigate;

	private HourMinuteSelect hourMinuteSelect = null;

	/**
	 * Only passes the Struts context to SecurityModel; all real work happens in the three process
	 * methods.
	 */
	public ReportAccessOrderModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction action) {

		super(mapping, form, request, response, action);
	}

	/**
	 * 处理参数数据
	 * 
	 * @throws Exception
	 */
	public void processParam() throws Exception {

		// General.convertNullToEmpty lets the later length() and equals() calls run without null
		// checks when a parameter is absent.
		area_id = General.convertNullToEmpty(request.getParameter("area_id")); // 行政编码
		city_id = General.convertNullToEmpty(request.getParameter("city_id"));
		town_id = General.convertNullToEmpty(request.getParameter("town_id"));
		login_name = General.convertNullToEmpty(request
				.getParameter("login_name"));

		page_desc = General.convertNullToEmpty(request
				.getParameter("page_desc")); // 页面描述

		start_day = General.convertNullToEmpty(request
				.getParameter("start_day")); // 开始日期
		start_hour = General.convertNullToEmpty(request
				.getParameter("start_hour")); // 开始小时
		start_min = General.convertNullToEmpty(request
				.getParameter("start_min")); // 开始分钟

		end_day = General.convertNullToEmpty(request.getParameter("end_day")); // 结束日期
		end_hour = General.convertNullToEmpty(request.getParameter("end_hour")); // 结束小时
		end_min = General.convertNullToEmpty(request.getParameter("end_min")); // 结束分钟

		start_day_desc = start_day;
		end_day_desc = end_day;

		// yyyy-mm-dd 转换为 yyyymmdd
		if (start_day.length() > 0) {

			// Takes characters 0-3, 5-6 and 8-9, dropping the separators, so any non-empty value
			// must have at least 10 characters, or substring throws
			// StringIndexOutOfBoundsException.
			start_day = start_day.substring(0, 4) + start_day.substring(5, 7)
					+ start_day.substring(8, 10);
		}

		if (end_day.length() > 0) {

			end_day = end_day.substring(0, 4) + end_day.substring(5, 7)
					+ end_day.substring(8, 10);
		}

	}

	/**
	 * 处理逻辑数据
	 * 
	 * @throws Exception
	 */
	public void processLogic() throws Exception {

		// The selectors are prepared on every call, whether or not the query returns rows.
		getSpecLogic().setPrepareAreaSelectData(true);
		hourMinuteSelect = new HourMinuteSelect(request);

		// 当前登录用户
		LoginUserInfo loginUserInfo = CommonFunction.getLoginUserInfo(request);

		// An empty value or "-1" means no choice was made, so the login user's own code is used: the city
		// only within the user's own area, the town only within the user's own city.
		if (city_id.equals("") || city_id.equals("-1")) {

			// 默认是登录用户的地市标识
			city_id = area_id.equals("") || area_id.equals("-1") || area_id.equals(loginUserInfo.getAreaID()) ? loginUserInfo.getCityID() : "-1";
		}

		// Runs after the city default, which already checked the submitted area_id, so replacing
		// it here does not change the city choice.
		if (area_id.equals("") || area_id.equals("-1")) {

			// 默认是登录用户的行政区域标识
			area_id = loginUserInfo.getAreaID();
		}

		// Must follow the city default: if city_id ends up as the user's own city, the town falls
		// back to the user's town, otherwise to "-1".
		if (town_id.equals("") || town_id.equals("-1")) {

			// 默认是登录用户的城镇标识
			town_id = city_id.equals(loginUserInfo.getCityID()) ? loginUserInfo.getTownID() : "-1";
		}

		// 页面访问日志表的查询条件
		String log_where_sql = " where 1 = 1 ";

		// Each code equal to "-1" or empty adds no condition. These conditions restrict only the
		// visit counts, not the last-visit rows chosen below.
		if (town_id != null && !town_id.equals("") && !town_id.equals("-1")) {

			log_where_sql += " and town_id = '" + escapeSql(town_id) + "' ";
		}
		if (city_id.length() > 0 && !city_id.equals("-1")) {

			log_where_sql += " and city_id = '" + escapeSql(city_id) + "' ";
		}
		if (area_id.length() > 0 && !area_id.equals("-1")) {

			log_where_sql += " and area_id = '" + escapeSql(area_id) + "' ";
		}

		// 统计访问页面数据的SQL脚本（页面描述和访问量）
		String page_access_sql = "select a.page_id,"
				+ "b.page_desc,"
				+ "access_nums"
				+ " from ( "
				+ " select page_id,"
				+ "sum(1) access_nums "
				+ " from SC_VISIT_PAGE_LOG"
				+ log_where_sql
				+ "  group by page_id"
				+ " ) a,"
				+ " sys_page_info b"
				+ " where a.page_id = b.page_id";

		// 页面访问日志（用于抽取最后一次访问日志）
		String page_access_log = "select * "
				+ " from ( "
				+ " select a.*,Row_Number() Over(Partition By page_id Order By open_time Desc) Rown "
				+ " from SC_VISIT_PAGE_LOG a" + ") where Rown < 2";

		// 统计各页面访问量的汇总数据（最终结果集）
		String sum_sql = "";
		// With townauth set to "Y", a town column and an outer join to dmcode_town are added.
		// Otherwise only area and city names are returned, and the view reads the same flag from
		// townAuth.
		if (SysParam.getParam(dc, "var.frame", "townauth").toString().equals(
				"Y")) {
			sum_sql = "select a.page_desc,"
					+ " a.access_nums, "
					+ "  b.open_time last_open_time,"
					+ "e.login_name,"
					+ "  nvl(d.description,'全部地域') area_name, "
					+ "  decode(d.description,null,'',nvl(c.description,'全部县市')) city_name, "
					+ "  decode(d.description, null, '', decode(c.description,null,'',nvl(f.description,' 全部乡镇'))) town_name "
					+ "from (" + page_access_sql + ") a," + "(" + page_access_log
					+ ") b," + // 取最后一次访问日志
					"  code_city c,code_area d, sc_login_user e,"
					+ DMCODE
					+ ".dmcode_town f"
					+ " where a.page_id = b.page_id "
					+ "  and b.login_id = e.login_id "
					+ "  and b.city_id = c.city_id(+) "
					+ "  and b.area_id = d.area_id(+) "
					+ "  and b.town_id = f.town_no(+) ";
		} else {
			sum_sql = "select a.page_desc,"
					+ " a.access_nums, "
					+ "  b.open_time last_open_time,"
					+ "e.login_name,"
					+ "  nvl(d.description,'全部地域') area_name, "
					+ "  decode(d.description,null,'',nvl(c.description,'全部县市')) city_name  "
					+ "from (" + page_access_sql + ") a," + "(" + page_access_log
					+ ") b," + // 取最后一次访问日志
					"  code_city c,code_area d, sc_login_user e"
					+ " where a.page_id = b.page_id "
					+ "  and b.login_id = e.login_id "
					+ "  and b.city_id = c.city_id(+) "
					+ "  and b.area_id = d.area_id(+) ";
		}

		// Both text filters match substrings through LIKE with % on each side.
		if (login_name.length() > 0) {

			sum_sql += " and e.login_name like '%" + escapeSql(login_name) + "%' ";
		}

		if (page_desc.length() > 0) {

			sum_sql += " and a.page_desc like '%" + escapeSql(page_desc) + "%' ";
		}

		if (start_day.length() > 0) {

			// The bound is built as compact day, space, hour, colon, minute and compared as a
			// string. It matches time order only when hour and minute are two digits, as to_char
			// produces. The filter applies to the last visit time, not to the counted rows.
			sum_sql += " and to_char(b.open_time, 'yyyymmdd hh24:mi') >= '"
					+ escapeSql(start_day) + " " + escapeSql(start_hour) + ":"
					+ escapeSql(start_min) + "' ";
		}

		if (end_day.length() > 0) {

			sum_sql += " and to_char(b.open_time, 'yyyymmdd hh24:mi') <= '"
					+ escapeSql(end_day) + " " + escapeSql(end_hour) + ":"
					+ escapeSql(end_min) + "' ";
		}

		// 页面编码是主键没有重复记录，先加一行序号
		sum_sql += this.getOderby("a.page_id", "desc");
		// rownum is taken over the already ordered subquery, so row_num follows the sort order
		// given by getOderby.
		sum_sql = "select t.*, to_char(rownum) row_num from (" + sum_sql
				+ ") t";

		// Pages takes the full SQL and returns only the current page. The navigator reads the
		// paging state before close() is called.
		Pages pages = new Pages(request, dc, sum_sql);
		ds = pages.getPageData();
		navigate = new PageNavigate(request, pages);

		pages.close();
	}

	/**
	 * 设置request参数属性，以提供给视图层显示数据
	 * 
	 * @throws Exception
	 */
	public void setAttribute() throws Exception {

		request.setAttribute("login_name", login_name);
		request.setAttribute("page_desc", page_desc);
		// The _desc fields are sent, not the compacted start_day and end_day, so the date inputs
		// get back their original format.
		request.setAttribute("start_day", start_day_desc);
		request.setAttribute("end_day", end_day_desc);
		request.setAttribute("ds", ds);
		request.setAttribute("header", header);
		request.setAttribute("navigate", navigate);
		request.setAttribute("hour_minute_select", hourMinuteSelect);
		request.setAttribute("townAuth", SysParam.getParam(dc, "var.frame",
				"townauth"));
		request.setAttribute("threeLevelHtml", this.getThreeLevelHtml());
	}

	/**
	 * Returns HTML for cascading area, city and optional town selects. Each option whose code
	 * equals the resolved field value is marked selected, so the page shows the defaults chosen in
	 * processLogic.
	 */
	private String getThreeLevelHtml() throws Exception {
		String threeLevelHtml = "&nbsp;"
				+ "<script language=\"JavaScript\" src=\"js/HttpXML.js\"></script>"
				+ "<script language=\"JavaScript\" src=\"js/get_city_options.js\"></script>"
				+ "<script language=\"Javascript\"> "
				+ "//行区和区县选择的时候需要调用该方法来进行联动选择 \n"
				+ "  function change_area(form) {  get_city_options(form.area_id.value,form.city_id,\"全部\",true,\"security.system.common.getCityOptions.do\");}"
				+ "</script>" + " 行区" + "<select name=\"area_id\"  id=\"area_id\" "
				+ "onChange=\"change_area(this.form)\">"
				+ "              <option value=\"-1\" selected>全省</options>";
		// 查询地域数据
		String cvt_sql = "select * "
				+ "from code_area";
		// Lists every row of code_area. Datastore rows are numbered from 1, which is why the loops
		// run from 1 through rowCount.
		Datastore cvt_ds = dc.retrieve(cvt_sql);
		// 生成《地域》下拉框选项
		int ite_i = cvt_ds.rowCount();
		if (ite_i > 0) {

			for (int r = 1; r <= ite_i; r++) {

				if (cvt_ds.getItemString(r, "area_id").equals(this.area_id)) {

					threeLevelHtml += (new StringBuffer("<option value=\"")
							.append(cvt_ds.getItemString(r, "area_ID"))
							.append("\" selected/>")
							.append(cvt_ds.getItemString(r, "description"))
							.append("</option>")).toString();
				} else {

					threeLevelHtml += (new StringBuffer("<option value=\"")
							.append(cvt_ds.getItemString(r, "area_ID"))
							.append("\" />")
							.append(cvt_ds.getItemString(r, "description"))
							.append("</option>")).toString();
				}
			}
		}

		threeLevelHtml += "</select>&nbsp;区县"
				+ "<select name=\"city_id\"  id=\"city_id\" onChange=\"change_town(this.form)\"> "
				+ "<option value=\"-1\" selected>不限城市</options>";
		// 查询《地市》数据
		cvt_sql = "select * "
				+ "from code_city";
		// Every code_city row is listed, whatever area is selected. change_area reloads this list
		// in the browser when the area changes.
		cvt_ds = dc.retrieve(cvt_sql);
		// 生成《地市》下拉框选项
		ite_i = cvt_ds.rowCount();
		if (ite_i > 0) {

			for (int r = 1; r <= ite_i; r++) {

				if (cvt_ds.getItemString(r, "city_id").equals(this.city_id)) {

					threeLevelHtml += (new StringBuffer("<option value=\"")
							.append(cvt_ds.getItemString(r, "city_id"))
							.append("\" selected/>")
							.append(cvt_ds.getItemString(r, "description"))
							.append("</option>")).toString();
				} else {

					threeLevelHtml += (new StringBuffer("<option value=\"")
							.append(cvt_ds.getItemString(r, "city_id"))
							.append("\" />")
							.append(cvt_ds.getItemString(r, "description"))
							.append("</option>")).toString();
				}
			}
		}
		if (SysParam.getParam(dc, "var.frame", "townauth").toString().equals(
				"Y")) {
			threeLevelHtml += "</select> 城镇&nbsp;<select name=\"town_id\"  id=\"town_id\" > "
					+ "<option value=\"-1\">全部</options>";

			// 查询《城镇》数据
			String town_sql = "select * from " + DMCODE
					+ ".dmcode_town where city_no ='" + escapeSql(city_id) + "'";
			Datastore town_ds = dc.retrieve(town_sql);
			// 生成《城镇》下拉框选项
			ite_i = town_ds.rowCount();
			if (ite_i > 0) {

				for (int r = 1; r <= ite_i; r++) {

					if (town_ds.getItemString(r, "town_no")
							.equals(this.town_id)) {

						threeLevelHtml += (new StringBuffer("<option value=\"")
								.append(town_ds.getItemString(r, "town_no"))
								.append("\" selected/>")
								.append(town_ds.getItemString(r, "description"))
								.append("</option>")).toString();
					} else {

						threeLevelHtml += (new StringBuffer("<option value=\"")
								.append(town_ds.getItemString(r, "town_no"))
								.append("\" />")
								.append(town_ds.getItemString(r, "description"))
								.append("</option>")).toString();
					}
				}
			}
			threeLevelHtml += "</select> <script language=\"JavaScript\" src=\"js/HttpXML.js\"></script> "
					+ "<script language=\"JavaScript\" src=\"js/get_city_options.js\"></script> "
					+ "<script language=\"Javascript\"> "
					+ "    function change_town(form) {    var area_id =form.city_id.value;    get_city_options(area_id,form.town_id,\"全部\",false,\"common.gettownoptions.do\");}"
					+ "</script>";
		} else {
			// The city select's onChange always calls change_town, so without town selection an
			// empty function is still defined to keep that handler from failing.
			threeLevelHtml += "</select> <script language=\"Javascript\">function change_town(form) {}</script>";
		}

		return threeLevelHtml;
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside a quoted SQL literal. A null input
		// returns null, which string concatenation writes as the text null.
		return value == null ? null : value.replace("'", "''");
	}

}
