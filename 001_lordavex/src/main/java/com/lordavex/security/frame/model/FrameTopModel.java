/*
 * Builds the data for the application's top frame: the top-level menus the logged-in user may see,
 * the name of the requested menu type, today's date, and image and logout settings. processParam
 * reads menu_type from the request. processLogic picks one of four SQL queries based on the
 * var.frame/admin_frame parameter and on whether the user is an admin, runs it into dsMenuLevel1
 * and loads the remaining settings. setAttribute then copies every result into request attributes.
 * All three steps share these fields, so they must run in that order.
 */
package com.lordavex.security.frame.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 框架头部：一级菜单、日期及图片资源
 */

public class FrameTopModel extends SecurityModel {

	// 图形公共变量
	private String logoFile = "";

	private String topPic1 = "";

	private String topPic2 = "";

	private String topPic3 = "";

	private String menuTypePicPrefix = "";

	// 菜单类型
	private String menu_type = "";

	private String menu_type_name = "";

	private String today = "";

	/**
	 * Kept as the strings "true"/"false" for the page; it becomes "true" only when the level-1
	 * menu query returns at least one row.
	 */
	private String hasFirstModule = "false";

	/**
	 * firstMenuID and firstURL are read from row 1 of the menu result and stay empty when the
	 * result has no rows.
	 */
	private String firstMenuID = "";

	private String firstURL = "";

	private String logoutUrl = "";

	// 一级菜单
	private Datastore dsMenuLevel1 = null;

	public FrameTopModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction action) {
		super(mapping, form, request, response, action);
	}

	public void processParam() throws Exception {
		menu_type = General
				.convertNullToEmpty(request.getParameter("menu_type"));
	}

	public void processLogic() throws Exception {
		String sql = "";
		LoginUserInfo loginInfo = CommonFunction.getLoginUserInfo(request);
		String userID = loginInfo.getUserID();
		String roleList = loginInfo.getRoleList();
		// 请求参数拼入SQL前转义单引号
		String menuTypeSql = menu_type.replace("'", "''");

		// 获得菜单类型名称
		menu_type_name = getMenuTypeName(menu_type);

		// When admin_frame is "Y", admins and other users get separate queries; otherwise the
		// user's grants are always queried, and admins also get the admin menus through a union.
		String indexFlag = SysParam.getParam(dc, "var.frame", "admin_frame");
		// 一级菜单的集合
		if (indexFlag.equals("Y")) {
			if (CommonFunction.isAdmin(dc, request)) {
				// Admins see every root menu of type 99, plus type AA when both the area and city
				// ids are "-1"; the requested menu_type is not applied in this branch.
				sql = "select * "
						+ "from sc_sys_menu "
						+ "where parent_menu_id = '"
						+ "%root%" + "' and ( menu_type = '" + "99" + "'";
				if(loginInfo.getAreaID().equals("-1") && loginInfo.getCityID().equals("-1")){
				   sql += "or menu_type = '" + "AA" + "' ";
				}
				sql += " ) order by idx_no";

			} else {
				// Granted menus are sc_vcl rows for the user (member_type U) or any of their roles
				// (R), minus menus listed for the user with member_type P. roleList is inserted
				// as-is inside IN (...), so it must already be a list of SQL literals.
				sql = " select distinct menu_id from sc_vcl "
						+ " where ((member_id = '"
						+ userID
						+ "'"
						+ " and member_type = '"
						+ "U"
						+ "') "
						+ " or (member_id in ("
						+ roleList
						+ ")"
						+ " and member_type = '"
						+ "R"
						+ "'))"
						+ " and menu_id not in (select menu_id from sc_vcl where member_id = '"
						+ userID + "' and member_type = '"
						+ "P" + "')";
				// Joins the granted ids back to sc_sys_menu, keeping root-level menus of the
				// requested type and excluding menu_id 99.
				sql = "select a.* from sc_sys_menu a, (" + sql + ") b"
						+ " where a.menu_id = b.menu_id"
						+ " and a.parent_menu_id = '" + "%root%"
						+ "'" + " and a.menu_id <> '"
						+ "99" + "'"
						+ " and a.menu_type = '" + menuTypeSql + "'"
						+ " order by idx_no";
			}
		} else {
			String ssql = "";
			// Same grant lookup as the other branch, but without the member_type P exclusion.
			ssql = " select distinct menu_id from sc_vcl " + " where (member_id = '" + userID
					+ "'" + " and member_type = '" + "U"
					+ "') " + " or (member_id in (" + roleList
					+ ")" + " and member_type = '"
					+ "R"
					+ "')";
			ssql = "select a.* " + " from sc_sys_menu a, (" + ssql + ") b"
					+ " where a.menu_id = b.menu_id"
					+ " and a.parent_menu_id = '" + "%root%" + "'"
					+ " and a.menu_id <> '" + "99"
					+ "'" + " and a.menu_type = '" + menuTypeSql + "'" + "  ";
			if (CommonFunction.isAdmin(dc, request)) {
				// Admins get their granted menus of the requested type combined by union with the
				// root menus of type 99 (and AA under the same area/city rule); the union drops
				// duplicate rows.
				sql = ssql
						+ " union select t.* "
						+ " from sc_sys_menu t "
						+ " where parent_menu_id = '"
						+ "%root%"
						+ "'"
						+ " and ( menu_type = '"
						+ "99" + "'";
				if(loginInfo.getAreaID().equals("-1") && loginInfo.getCityID().equals("-1")){
				   sql += "or menu_type = '" + "AA" + "' ";
				}
				sql = "select * from ( " + sql + ") ) order by idx_no";
			} else {
				sql = ssql;
				sql = "select * from ( " + sql + " ) order by idx_no";
			}
		}
		log4j.info(new StringBuffer("sql==>").append(sql).toString());
		// This Datastore is passed to the page as menuLevel1 in setAttribute.
		dsMenuLevel1 = dc.retrieve(sql);
		if (dsMenuLevel1.rowCount() > 0) {
			hasFirstModule = "true";
			// Only reached when there is at least one row; a null url column becomes an empty
			// string.
			firstMenuID = dsMenuLevel1.getItemString(1, "menu_id");
			firstURL = General
					.convertNullToEmpty(dsMenuLevel1.getItemString(1, "url"));
		}

		// Formats today as a four-digit year, two-digit month and two-digit day, each followed by
		// its Chinese unit character.
		today = General.convertDateToString(General.getToday(), "yyyy年MM月dd日");
		// get logo
		logoFile = SysParam.getParam(dc, "res.image", "frame.logo");

		// get top images
		topPic1 = SysParam.getParam(dc, "res.image", "frame.top_pic1");
		topPic2 = SysParam.getParam(dc, "res.image", "frame.top_pic2");
		topPic3 = SysParam.getParam(dc, "res.image", "frame.top_pic3");

		// get menuType image prefix
		menuTypePicPrefix = SysParam.getParam(dc, "var.frame",
				"frame.menutype_picprefix");

		// 退出链接
		logoutUrl = SysParam.getParam(dc, "var.frame", "frame.logout.url");

	}

	public void setAttribute() throws Exception {
		request.setAttribute("menu_type", menu_type);
		request.setAttribute("menu_type_name", menu_type_name);

		request.setAttribute("today", today);
		request.setAttribute("menuLevel1", dsMenuLevel1);
		request.setAttribute("hasFirstModule", hasFirstModule);
		request.setAttribute("firstMenuID", firstMenuID);
		request.setAttribute("firstURL", firstURL);

		// The frame.* attribute keys reuse the parameter names the values were read from.
		request.setAttribute("frame.logo", logoFile);
		request.setAttribute("frame.top_pic1", topPic1);
		request.setAttribute("frame.top_pic2", topPic2);
		request.setAttribute("frame.top_pic3", topPic3);

		request.setAttribute("frame.menutype_picprefix",
				menuTypePicPrefix);

		request.setAttribute("frame.logout.url", logoutUrl);
	}

	/**
	 * Queries code_menu_type for the current menu type and returns menu_type_name from row 1, or
	 * an empty string when no row matches.
	 */
	private String getMenuTypeName(String menuType) throws Exception {
		Datastore ds = null;
		String sql = "";
		String menu_type_name = "";

		sql = new StringBuffer(" select *")
		.append(" from code_menu_type")
		.append(" where menu_type='")
		.append(menu_type.replace("'", "''"))
		.append("'")
		.toString();
		
		ds = dc.retrieve(sql);

		if (ds.rowCount() > 0) {
			menu_type_name = ds.getItemString(1, "menu_type_name");
		}

		return menu_type_name;
	}
}
