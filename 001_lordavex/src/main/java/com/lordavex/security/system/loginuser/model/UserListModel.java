/*
 * Builds a paged, filtered list of login users, plus the region selector markup shown above it.
 * processParam copies the region, status, admin flag, keyword and sort request parameters into
 * fields. processLogic fills unset regions from the logged-in user, builds the WHERE and ORDER BY
 * text from those fields and loads one page of rows through Pages. setAttribute then places the
 * results and the selector HTML on the request for the view. Each step reads fields the previous
 * one sets, so they are meant to run in this order.
 */
package com.lordavex.security.system.loginuser.model;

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

public class UserListModel extends SecurityModel {
	// 城镇地域
	private String town_id = "";
	// 区县地域
	private String city_id = "";

	// 行区地域
	private String area_id = "";

	// 状态
	private String status = "";

	// 是否级别管理员
	private String is_admin = "";

	// 按登录名称或登录标识检索
	private String key_word = "";

	// 查询结果
	private Datastore mainDS = null;

	// 表头
	private Header header;

	// pagenavigate
	private PageNavigate pageNavigate;
	// 排序字段
	private String sortCol;
	// 排序方式
	private String sortType;

	/**
	 * The Struts objects go to SecurityModel; request, dc, log4j and DMCODE, used below but not
	 * declared here, are inherited.
	 */
	public UserListModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction boncExAction) {
		super(mapping, form, request, response, boncExAction);
	}

	/**
	 * 参数处理
	 */
	public void processParam() throws Exception {
		// Each value is stored only after General.convertNullToEmpty; the logic below treats ""
		// and "-1" as "not chosen".
		town_id = General.convertNullToEmpty(request.getParameter("town_id"));
		city_id = General.convertNullToEmpty(request.getParameter("city_id"));
		area_id = General.convertNullToEmpty(request.getParameter("area_id"));
		status = General.convertNullToEmpty(request.getParameter("status"));
		is_admin = General.convertNullToEmpty(request.getParameter("is_admin"));
		key_word = General.convertNullToEmpty(request.getParameter("key_word"));
		sortCol = General.convertNullToEmpty(request.getParameter("sortCol"));
		sortType =General.convertNullToEmpty(request.getParameter("sortType"));
	}

	/**
	 * 程序入口函数
	 */
	public void processLogic() throws Exception {
		getSpecLogic().setPrepareAreaSelectData(true);
		LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
		// 未指定地域时,使用当前登录用户的地域(区县只在行区未指定或为本行区时)
		if (city_id.equals("") || city_id.equals("-1")) {
			city_id = area_id.equals("") || area_id.equals("-1") || area_id.equals(userInfo.getAreaID()) ? userInfo.getCityID() : "-1";
		}
		if (area_id.equals("") || area_id.equals("-1")) {
			area_id = userInfo.getAreaID();
		}
		// 查询条件计算
		String condition = " ";
		// Only the most specific chosen region filters the rows: town wins over city, and city
		// over area.
		if (!town_id.equals("") && !town_id.equals("-1")) {
			condition += " and a.town_id='" + escapeSql(town_id) + "'";
		} else if (!city_id.equals("") && !city_id.equals("-1")) {
			condition += " and a.city_id = '" + escapeSql(city_id) + "' ";
		} else if (!area_id.equals("") && !area_id.equals("-1")) {
			condition += " and a.area_id = '" + escapeSql(area_id) + "' ";
		}
		if (!status.equals("") && !status.equals("-1")) {
			condition += " and a.status = '" + escapeSql(status) + "'";
		}
		if (!is_admin.equals("") && !is_admin.equals("-1")) {
			condition += " and a.is_admin = '" + escapeSql(is_admin) + "'";
		}
		// The keyword matches a substring of either the login name or the login id. Single quotes
		// in it are doubled first.
		if (!key_word.equals("")) {
			condition += " and (a.LOGIN_NAME  like '%" + escapeSql(key_word) + "%' "
					+ " or a.login_id like '%" + escapeSql(key_word) + "%') ";
		}
		// 主sql
		String sql = "";
		// 如果开通了城镇级权限
		if (SysParam.getParam(dc, "var.frame", "townauth").toString().equals(
				"Y")) {
			sql = "select a.LOGIN_ID,"
					+ " a.LOGIN_NAME,"
					+ " decode(a.GENDER,'M','男','女') GENDER,"
					+ " a.OFFICE_TEL,"
					+ " a.MOBILE_PHONE,"
					+ " a.EMAIL, "
					+ " decode(a.IS_ADMIN,'Y','√','-') IS_ADMIN,"
					+ " decode(a.status,'0', '<img alt=\"无效\" src=\"images\\security\\system\\arrow2.gif\">', '<img alt=\"有效\" src=\"images\\security\\system\\arrow.gif\">') status, "
					+ " nvl(b.description,'全部地域') area_name, "
					+ " decode(b.description,null,'',nvl(c.description,'全部县市')) city_name, "
					+ " decode(b.description, null, '', decode(c.description,null,'',nvl(d.description,' 全部乡镇'))) town_name"
					+ " from SC_LOGIN_USER a,code_area b,code_city c ,"
					+ DMCODE
					+ ".dmcode_town d"
					+ " where a.area_id=b.area_id(+) and a.city_id=c.city_id(+)  and a.town_id = d.town_no(+)" + condition;
		} else {
			sql = "select a.LOGIN_ID,"
					+ " a.LOGIN_NAME,"
					+ " decode(a.GENDER, 'M', '男', '女') GENDER,"
					+ " a.OFFICE_TEL,"
					+ "a.MOBILE_PHONE,"
					+ "a.EMAIL,"
					+ " decode(a.IS_ADMIN, 'Y', '√', '-') IS_ADMIN,"
					+ " decode(a.status,'0', '<img alt=\"无效\" src=\"images\\security\\system\\arrow2.gif\">', '<img alt=\"有效\" src=\"images\\security\\system\\arrow.gif\">') status, "
					+ " nvl(b.description, '全部地域') area_name, "
					+ " decode(b.description, null, '', nvl(c.description, '全部县市')) city_name"
					+ " from SC_LOGIN_USER a, code_area b, code_city c "
					+ "where a.area_id = b.area_id(+) and a.city_id = c.city_id(+)" + condition;
		}
		// 排序字段和方式只接受标识符和asc/desc,否则使用默认排序
		if(!sortCol.equals("") && !sortType.equals("")
				&& sortCol.matches("[\\w.]+") && sortType.matches("(?i)asc|desc")){
			sql += " order by "+sortCol+" "+sortType;
		}else{
			sql += " order by status desc,login_name ";
		}
		log4j.info("查询登陆用户记录::::::::::::::::::::::" + sql);
		// Pages gets the finished SQL with the request and connection, and getPageData gives this
		// page's rows. PageNavigate is built from the same Pages object, so its links match that
		// result.
		Pages page = new Pages(request, dc, sql);
		mainDS = page.getPageData();
		header = new Header(request);
		pageNavigate = new PageNavigate(request, page);
	}

	/**
	 * 设定request参数
	 */
	public void setAttribute() throws Exception {
		// The region ids are not set as attributes on their own; their current choices are carried
		// as selected options inside threeLevelHtml.
		request.setAttribute("status", status);
		request.setAttribute("is_admin", is_admin);
		request.setAttribute("key_word", key_word);
		request.setAttribute("threeLevelHtml", getThreeLevelHtml());
		request.setAttribute("townAuth", SysParam.getParam(dc, "var.frame",
				"townauth"));
		request.setAttribute("mainDS", mainDS);
		request.setAttribute("header", header);
		request.setAttribute("pageNavigate", pageNavigate);
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside a SQL string literal, e.g. O'Brien
		// becomes O''Brien. A null input gives null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 取得三级选择菜单
	 * 
	 * @return 三级选择菜单的html
	 * @throws Exception
	 */
	private String getThreeLevelHtml() throws Exception {
		// The area select opens with a preselected "-1" option for the whole province. Each
		// code_area row then adds an option, and the row equal to area_id is also marked selected.
		String threeLevelHtml = "&nbsp;"
				+ "<script language=\"JavaScript\" src=\"js/HttpXML.js\"></script>"
				+ "<script language=\"JavaScript\" src=\"js/get_city_options.js\"></script>"
				+ "<script language=\"Javascript\"> //行区和区县选择的时候需要调用该方法来进行联动选择 \n"
				+
				// 行区选择变更时候影响的区域
				"  function change_area(form) { "
				+ " get_city_options(form.area_id.value,form.city_id,\"全部\",true,\"security.system.common.getCityOptions.do\");"
				+ "}"
				+ "</script>"
				+ " 行区"
				+ "<select name=\"area_id\"  id=\"area_id\" onChange=\"change_area(this.form)\">"
				+ "              <option value=\"-1\" selected>全省</options>";
		String areaSql = "select * from code_area";
		Datastore areaDs = dc.retrieve(areaSql);
		int rowCount = areaDs.rowCount();
		if (rowCount > 0) {
			// Datastore rows are read from 1 to rowCount inclusive.
			for (int i = 1; i <= rowCount; i++) {
				if (areaDs.getItemString(i, "area_id").equals(area_id)) {
					threeLevelHtml += "<option value=\""
							+ areaDs.getItemString(i, "area_ID") + "\" selected/>"
							+ areaDs.getItemString(i, "description")
							+ "</option>";
				} else {
					threeLevelHtml += "<option value=\""
							+ areaDs.getItemString(i, "area_ID") + "\" />"
							+ areaDs.getItemString(i, "description")
							+ "</option>";
				}
			}
		}
		// The city select lists every code_city row, not only those of the chosen area. Its
		// onChange calls change_town, which both branches below define.
		threeLevelHtml += "</select>&nbsp;区县"
				+ "<select name=\"city_id\"  id=\"city_id\" onChange=\"change_town(this.form)\"> <option value=\"-1\" selected>不限城市</options>";
		String citySql = "select * from code_city";
		Datastore cityDs = dc.retrieve(citySql);
		int cityRowCount = cityDs.rowCount();
		if (cityRowCount > 0) {
			for (int j = 1; j <= cityRowCount; j++) {
				if (cityDs.getItemString(j, "city_id").equals(city_id)) {
					threeLevelHtml += "<option value=\""
							+ cityDs.getItemString(j, "city_id") + "\" selected/>"
							+ cityDs.getItemString(j, "description")
							+ "</option>";
				} else {
					threeLevelHtml += "<option value=\""
							+ cityDs.getItemString(j, "city_id") + "\" />"
							+ cityDs.getItemString(j, "description")
							+ "</option>";
				}
			}
		}
		// The town select appears only with town-level authority, and its towns are loaded for the
		// city_id that processLogic left in place.
		if (SysParam.getParam(dc, "var.frame", "townauth").equals("Y")) {
			threeLevelHtml += "</select> 城镇&nbsp;<select name=\"town_id\"  id=\"town_id\" > <option value=\"-1\">全部</options>";
			String townSql = "select * from " + DMCODE
					+ ".dmcode_town where city_no ='" + escapeSql(city_id) + "'";
			Datastore townDs = dc.retrieve(townSql);
			int townCount = townDs.rowCount();
			if (townCount > 0) {
				for (int k = 1; k <= townCount; k++) {
					if (townDs.getItemString(k, "town_no").equals(town_id)) {
						threeLevelHtml += "<option value=\""
								+ townDs.getItemString(k, "town_no") + "\" selected/>"
								+ townDs.getItemString(k, "description")
								+ "</option>";
					} else {
						threeLevelHtml += "<option value=\""
								+ townDs.getItemString(k, "town_no") + "\" />"
								+ townDs.getItemString(k, "description")
								+ "</option>";
					}
				}
			}
			// change_town reloads the town options from the selected city_id through
			// get_city_options.
			threeLevelHtml += "</select> "
					+ "<script language=\"JavaScript\" src=\"js/HttpXML.js\"></script> "
					+ "<script language=\"JavaScript\" src=\"js/get_city_options.js\"></script> "
					+ "<script language=\"Javascript\">     "
					+ "function change_town(form) {    "
					+ "var area_id =form.city_id.value;    "
					+ "get_city_options(area_id,form.town_id,\"全部\",false,\"common.gettownoptions.do\");"
					+ "}" + "</script>";
		} else {
			// Without town authority, change_town is defined empty so the city select's onChange
			// still has a function to call.
			threeLevelHtml += "</select> <script language=\"Javascript\">function change_town(form) {}</script>";
		}
		return threeLevelHtml;
	}
}
