/*
 * Lists roles one page at a time with their region names and member operators, filtered by region
 * and search text, and builds the region drop-down HTML for the same page. processParam reads the
 * raw filters; processLogic replaces a blank or "-1" area and city with the operator's own, runs
 * the paged query, then fills each listed role's member_str with its operators' login names.
 * setAttribute must run after processLogic, because getThreeLevelHtml preselects options from the
 * defaulted area_id and city_id. When the townauth parameter is "Y", both the query and the HTML
 * gain a town level.
 */
package com.lordavex.security.system.roleauth.model;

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

/**
 * 角色信息列表
 * 
 */
public class RoleListModel extends SecurityModel {

	/**
	 * After processLogic, "" or "-1" in these ids means no filter on that level.
	 */
	private String area_id;

	private String city_id;

	private String town_id;
	
	private String search_text;

	/**
	 * Holds only the current page; member_str is filled in after the page is read.
	 */
	private Datastore ds;

	private Header header;

	private PageNavigate navigate;


	/**
	 * Constructor
	 */
	public RoleListModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction action) {
		super(mapping, form, request, response, action);
	}

	public void processParam() throws Exception {
		area_id = General.convertNullToEmpty(request.getParameter("area_id"));
		city_id = General.convertNullToEmpty(request.getParameter("city_id"));	
		town_id = General.convertNullToEmpty(request.getParameter("town_id"));	
		search_text = General.convertNullToEmpty(request
				.getParameter("search_text"));
	}

	public void processLogic() throws Exception {
		// 添加地域选择项 
		getSpecLogic().setPrepareAreaSelectData(true);
		LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
		// Defaults come from the login user; if the user's own id is "-1", no filter is added for
		// that level below.
		if (city_id.equals("") || city_id.equals("-1")) {
			city_id = userInfo.getCityID();
		}
		if (area_id.equals("") || area_id.equals("-1")) {
			area_id = userInfo.getAreaID();
		}
		
		
		String sql = "";
		// Example of the name columns: a role with an area but no city shows the area name, 全部县市
		// as city_name and an empty town_name, since a null city description blanks the town.
		if (SysParam.getParam(dc, "var.frame", "townauth").toString().equals("Y")) {
			sql = new StringBuffer(
					"select a.role_id,a.role_name, nvl(b.description,'全部地域') area_name, "
							+ "decode(b.description,null,'',nvl(c.description,'全部县市')) city_name, "
							+ "decode(b.description,null,'',decode(c.description,null,'',nvl(d.description,'全部乡镇'))) town_name, "
							+ "'' member_str  from sc_role a,code_area b,code_city c ,").append(DMCODE).append(".dmcode_town d").append(
					" where a.area_id=b.area_id(+) and a.city_id=c.city_id(+) and a.town_id = d.town_no(+)")
					.toString();
		} else {
			// Without townauth there is no town column; member_str is an empty placeholder filled
			// later.
			sql = "select a.role_id,a.role_name, nvl(b.description,'全部地域') area_name, "
					+ "decode(b.description,null,'',nvl(c.description,'全部县市')) city_name, "
					+ "'' member_str  from sc_role a,code_area b,code_city c  where a.area_id=b.area_id(+) and a.city_id=c.city_id(+) ";
		}

		// Matches the text anywhere in the role name or id, with quotes doubled.
		if (search_text.length() > 0)
			sql += " and (a.role_name like '%" + escapeSql(search_text) + "%' "
					+ " or a.role_id like '%" + escapeSql(search_text) + "%') ";
		if(town_id != null && !town_id.equals("")&& !town_id.equals("-1")){
			sql += " and a.town_id = '" + escapeSql(town_id) + "'";
		}
		
		if (!city_id.equals("") && !city_id.equals("-1"))
			sql += " and a.city_id = '" + escapeSql(city_id) + "' ";
		if (!area_id.equals("") && !area_id.equals("-1"))
			sql += " and a.area_id = '" + escapeSql(area_id) + "' ";
		

		sql += getOderby("a.role_name", "asc");
		
		// header and navigate are built from the page object before it is closed.
		Pages page = new Pages(request,dc,sql);
		
		ds = page.getPageData();
		header = new Header(request);
		navigate = new PageNavigate(request,page);
		page.close();
		
		
		// 得到每个角色的操作员姓名列表
		String role_str = "";
		// Example: a page with roles R1 and R2 gives 'R1','R2' once the trailing comma is cut at
		// 508; an empty page skips the member lookup and leaves member_str empty.
		for (int i = 0; i < ds.rowCount(); i++) {
			role_str += "'" + ds.getItemString(i + 1, "role_id") + "',";
		}
		if (role_str.length() > 0) {
			role_str = role_str.substring(0, role_str.length() - 1);

			sql = "select a.role_id,a.login_id,b.login_name  from sc_role_member a , sc_login_user b  where a.login_id=b.login_id and a.role_id in ("
					+ role_str + ")";

			// One query fetches members for every role on the page, then ds2 is filtered per role
			// instead of queried per row.
			Datastore ds2 = dc.retrieve(sql);
			String role_id = "";
			String role_member_str = "";
			for (int i = 0; i < ds.rowCount(); i++) {
				role_id = ds.getItemString(i + 1, "role_id");

				// Each filter call narrows ds2 to this role, so rowCount below counts only its
				// members.
				ds2.setFilter("role_id='" + role_id + "'");
				ds2.filter();
				role_member_str = "";
				for (int j = 0; j < ds2.rowCount(); j++) {
					// Login names are joined with commas, such as u1,u2, and the trailing comma is
					// removed at 528.
					role_member_str += ds2.getItemString(j + 1, "login_name")
							+ ",";
				}

				if (role_member_str.length() > 0) {
					role_member_str = role_member_str.substring(0,
							role_member_str.length() - 1);
				}
				ds.setItem(i + 1, "member_str", role_member_str);

			}
		}

	}

	public void setAttribute() throws Exception {
		request.setAttribute("search_text", search_text);
		request.setAttribute("roleauth_list", ds);
		request.setAttribute("roleauthlist_header", header);
		// Passes the raw townauth value so the page can decide whether to show the town column.
		request.setAttribute("townAuth", SysParam.getParam(dc, "var.frame", "townauth"));
		request.setAttribute("threeLevelHtml", getThreeLevelHtml());
		request.setAttribute("navigate",navigate);
	}

	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 区县和行区的下拉框选择项
	 * 
	 * @return
	 * @throws Exception
	 */
	private String getThreeLevelHtml() throws Exception {


		// The area select starts with a "-1" option for the whole province, the same value
		// processLogic treats as no filter; change_area refills the city select through the
		// getCityOptions request.
		String threeLevelHtml = "&nbsp;" +
				"<script language=\"JavaScript\" src=\"js/HttpXML.js\"></script>" +
				"<script language=\"JavaScript\" src=\"js/get_city_options.js\"></script>" +
				"<script language=\"Javascript\"> " +
						"//行区和区县选择的时候需要调用该方法来进行联动选择 \n  " +
						"function change_area(form) { " +
						" get_city_options(form.area_id.value,form.city_id,\"全部\",true," +
						"\"security.system.common.getCityOptions.do\");}" +
				"</script>" +	                    
				" 行区<select name=\"area_id\"  id=\"area_id\" onChange=\"change_area(this.form)\">" +
				"              <option value=\"-1\" selected>全省</options>"; 

		String areaSql = "select * from code_area";
		Datastore areaDs = dc.retrieve(areaSql);
		int rowCount = areaDs.rowCount();
		if (rowCount > 0) {
			for (int i = 1; i <= rowCount; i++) {
				// Marks the option whose id equals the area_id defaulted in processLogic.
				if (areaDs.getItemString(i, "area_id").equals(area_id)) {
					threeLevelHtml += "<option value=\""
						+ areaDs.getItemString(i, "area_ID")
						+ "\" selected/>"
						+ areaDs.getItemString(i, "description") + "</option>";
				} else {
					threeLevelHtml += "<option value=\""
						+ areaDs.getItemString(i, "area_ID") + "\" />"
						+ areaDs.getItemString(i, "description") + "</option>";
				}
			}
		}


		// Lists every city row, not only those of the chosen area; its onChange calls change_town,
		// which is defined in both branches below.
		threeLevelHtml += "</select>&nbsp;区县<select name=\"city_id\"  id=\"city_id\" onChange=\"change_town(this.form)\"> " +
				"<option value=\"-1\" selected>不限城市</options>";
		String citySql = "select * from code_city";
		Datastore cityDs = dc.retrieve(citySql);
		int cityRowCount = cityDs.rowCount();
		if (cityRowCount > 0) {
			for (int j = 1; j <= cityRowCount; j++) {
				if (cityDs.getItemString(j, "city_id").equals(city_id)) {
					threeLevelHtml += "<option value=\""
						+ cityDs.getItemString(j, "city_id")
						+ "\" selected/>"
						+ cityDs.getItemString(j, "description") + "</option>";
				} else {
					threeLevelHtml += "<option value=\""
						+ cityDs.getItemString(j, "city_id") + "\" />"
						+ cityDs.getItemString(j, "description") + "</option>";
				}
			}
		}
	// The town select and its change_town script are emitted only when townauth is "Y", else
	// change_town does nothing. Towns are limited to the current city_id.
	if (SysParam.getParam(dc, "var.frame", "townauth").toString().equals("Y")) {

		threeLevelHtml += "</select> 城镇&nbsp;<select name=\"town_id\"  id=\"town_id\" > " +
		"<option value=\"-1\">全部</options>";
		// Only towns of the current city_id are offered, with quotes in the id doubled.
		String townSql = "select * from " + DMCODE + ".dmcode_town where city_no ='" + escapeSql(city_id) + "'";
		Datastore townDs = dc.retrieve(townSql);
		int townCount = townDs.rowCount();
		if (townCount > 0) {
			for (int k = 1; k <= townCount; k++) {
				if (townDs.getItemString(k, "town_no").equals(town_id)) {
					threeLevelHtml += "<option value=\""
						+ townDs.getItemString(k, "town_no")
						+ "\" selected/>"
						+ townDs.getItemString(k, "description") + "</option>";
				} else {
					threeLevelHtml += "<option value=\""
						+ townDs.getItemString(k, "town_no") + "\" />"
						+ townDs.getItemString(k, "description") + "</option>";
				}
			}
		}

		threeLevelHtml += "</select>" +
		" <script language=\"JavaScript\" src=\"js/HttpXML.js\"></script>" +
		" <script language=\"JavaScript\" src=\"js/get_city_options.js\"></script>" +
		" <script language=\"Javascript\">" +
		"     function change_town(form) {" +
		"    var area_id =form.city_id.value;" +				
		"    get_city_options(area_id,form.town_id,\"全部\",false," +
		"\"common.gettownoptions.do\");}" +
		"</script>";
	}
	else {
		// An empty change_town keeps the city select's onChange handler callable when there is no
		// town select.
		threeLevelHtml += "</select> <script language=\"Javascript\">function change_town(form) {}</script>";
	}
	return threeLevelHtml;
	}
}
