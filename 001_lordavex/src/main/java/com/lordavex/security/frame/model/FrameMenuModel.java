/*
 * Loads the menus for a frame page into two Datastores, plus the module's own name. ds holds the
 * entries under the requested module and ds2 all entries of the same kinds. processLogic chooses
 * the query by the var.frame/admin_frame parameter, by whether the user is an admin and by the
 * module id, and setAttribute exposes ds, ds2 and modle_name. Admin-style queries select by
 * menu_type '99', adding 'AA' only for users whose area and city are both -1. The other queries
 * join sc_sys_menu to the grants in sc_vcl.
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

public class FrameMenuModel extends SecurityModel {
	private String module_id = "";

	private String menu_type = "";

	private String modle_name = "";

	private Datastore ds = null;

	private Datastore ds2 = null;

	public FrameMenuModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction action) {
		super(mapping, form, request, response, action);
	}

	public void processParam() throws Exception {
		// Quotes are doubled because both values are later inlined in single-quoted SQL literals.
		// A missing module_id stays null, and StringBuffer appends it as the text null.
		module_id = escapeSql(request.getParameter("module_id"));
		menu_type = escapeSql(General.convertNullToEmpty(request
				.getParameter("menu_type")));
	}

	/** 转义单引号，使参数只能作为 SQL 字符串字面量使用 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public void processLogic() throws Exception {

		String sql0 = "";
		String sql = "";

		// ds is used here only to read the module name; every branch below reassigns both ds and
		// ds2.
		ds = dc.retrieve(new StringBuffer(
				"select * from SC_SYS_MENU where menu_id='").append(module_id)
				.append("'").toString());
		// The name is taken only when exactly one menu row matches; otherwise modle_name stays
		// empty.
		if (ds != null && ds.rowCount() == 1)
			modle_name = ds.getItemString(1, 1);

		// 用户基本信息
		LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
		String userID = userInfo.getUserID();

		// 用户权限管理
		String roleList = userInfo.getRoleList();

		// In admin-frame mode (the parameter equals Y), admins see every menu of the admin types
		// and other users see only granted menus. In any other mode the choice depends on the
		// module id instead.
		String indexFlag = SysParam.getParam(dc, "var.frame", "admin_frame");
		if (indexFlag.equals("Y")) {
			// 如果有权限分配权
			if (CommonFunction.isAdmin(dc, request)) {
				sql = new StringBuffer(
						"select * from sc_sys_menu where parent_menu_id = '")
						.append(module_id).append("'").append(
								" and (menu_type = '99' ").toString();
				// With area and city both -1 the clause becomes (menu_type = '99' or menu_type =
				// 'AA' ) order by idx_no; otherwise only type 99 is listed.
				if (userInfo.getAreaID().equals("-1")
						&& userInfo.getCityID().equals("-1"))
					sql = new StringBuffer(String.valueOf(sql)).append(
							"or menu_type = 'AA' ").toString();
				sql = new StringBuffer(String.valueOf(sql)).append(" ) order by idx_no")
						.toString();
				log4j.info(new StringBuffer("sql==>").append(sql).toString());
				ds = dc.retrieve(sql);

				// ds2 repeats the same type filter without the parent restriction, so it holds
				// every admin-type menu.
				sql = "select * from sc_sys_menu where (menu_type = '99' ";
				if (userInfo.getAreaID().equals("-1")
						&& userInfo.getCityID().equals("-1"))
					sql = new StringBuffer(String.valueOf(sql)).append(
							"or menu_type = 'AA' ").toString();
				sql = new StringBuffer(String.valueOf(sql)).append(" ) order by idx_no")
						.toString();
				log4j.info(new StringBuffer("sql==>").append(sql).toString());
				ds2 = dc.retrieve(sql);
			} else {
				// 没有菜单权限时，看不到任何菜单项
				sql0 = new StringBuffer(
						" select distinct menu_id from sc_vcl ")
						.append(" where ((member_id = '").append(userID)
						.append("'").append(" and member_type = 'U') ").append(
								" or (member_id in (").append(roleList).append(
								")").append(" and member_type = 'R'))").append(
								" and menu_id not in (select menu_id from sc_vcl where member_id = '")
						.append(userID).append(
								"' and member_type = 'P')").toString();

				// sql0 yields the menu ids granted to the user directly (member_type U) or through
				// any of its roles (R), minus ids the user has a P entry for. ds keeps those under
				// module_id with the requested menu_type, skipping children of 99.
				sql = new StringBuffer("select a.* from sc_sys_menu a, (")
						.append(sql0).append(") b").append(
								" where a.menu_id = b.menu_id").append(
								" and parent_menu_id = '").append(module_id)
						.append("'").append(" and parent_menu_id <> '99'")
						.append(" and menu_type = '").append(menu_type)
						.append("'").append(" order by idx_no").toString();
				log4j.info(new StringBuffer("sql==>").append(sql).toString());
				ds = dc.retrieve(sql);

				// ds2 applies the same grants and menu_type without the parent condition.
				sql = new StringBuffer("select a.* from sc_sys_menu a, (")
						.append(sql0).append(") b").append(
								" where a.menu_id = b.menu_id").append(
								" and menu_type = '").append(menu_type).append(
								"'").append(" order by idx_no").toString();
				log4j.info(new StringBuffer("sql==>").append(sql).toString());
				ds2 = dc.retrieve(sql);
			}
		}// 如果是普通用户状态
		else {
			// 非顶层節點，返回指定菜單下的數据
			if (!("99".equals(module_id) && CommonFunction.isAdmin(dc, request))
					&& !"AA".equals(module_id)) {
				// Unlike the admin-frame branch, this grant list has no P exclusion. roleList is
				// inlined as-is inside in ( ), so it must already hold comma-separated SQL
				// literals.
				sql0 = new StringBuffer(
						" select distinct menu_id from sc_vcl ").append(
						" where (member_id = '").append(userID).append("'")
						.append(" and member_type = 'U') ").append(
								" or (member_id in (").append(roleList).append(
								")").append(" and member_type = 'R')").toString();

				sql = new StringBuffer("select a.* from sc_sys_menu a, (")
						.append(sql0).append(") b").append(
								" where a.menu_id = b.menu_id").append(
								" and parent_menu_id = '").append(module_id)
						.append("'").append(" and parent_menu_id <> '99'")
						.append(" and menu_type = '").append(menu_type)
						.append("'").append(" order by idx_no").toString();
				log4j.info(new StringBuffer("sql==>").append(sql).toString());
				ds = dc.retrieve(sql);

				sql = new StringBuffer("select a.* from sc_sys_menu a, (")
						.append(sql0).append(") b").append(
								" where a.menu_id = b.menu_id").append(
								" and menu_type = '").append(menu_type).append(
								"'").append(" order by idx_no").toString();
				log4j.info(new StringBuffer("sql==>").append(sql).toString());
				ds2 = dc.retrieve(sql);
			} else {
				// Top-level module 99 (for admins) and AA get the same type-based menus as admins,
				// without checking grants.
				sql = new StringBuffer(
						"select * from sc_sys_menu where parent_menu_id = '")
						.append(module_id).append("'").append(
								" and (menu_type = '99' ").toString();
				if (userInfo.getAreaID().equals("-1")
						&& userInfo.getCityID().equals("-1"))
					sql = new StringBuffer(String.valueOf(sql)).append(
							"or menu_type = 'AA' ").toString();
				sql = new StringBuffer(String.valueOf(sql)).append(" ) order by idx_no")
						.toString();
				log4j.info(new StringBuffer("sql==>").append(sql).toString());
				ds = dc.retrieve(sql);

				sql = "select * from sc_sys_menu where (menu_type = '99' ";
				if (userInfo.getAreaID().equals("-1")
						&& userInfo.getCityID().equals("-1"))
					sql = new StringBuffer(String.valueOf(sql)).append(
							"or menu_type = 'AA' ").toString();
				sql = new StringBuffer(String.valueOf(sql)).append(" ) order by idx_no")
						.toString();
				log4j.info(new StringBuffer("sql==>").append(sql).toString());
				ds2 = dc.retrieve(sql);
			}
		}
	}

	public void setAttribute() throws Exception {
		request.setAttribute("ds", ds);
		request.setAttribute("ds2", ds2);
		request.setAttribute("modle_name", modle_name);
	}
}
