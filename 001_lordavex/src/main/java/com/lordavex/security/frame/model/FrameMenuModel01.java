/*
 * Loads one Datastore of menus for the logged-in user, covering every menu whose parent id starts
 * with the requested module id, ordered by parent and index. processParam must run before
 * processLogic, because getSql and its two builders read the user id, role list, area/city flag
 * and escaped parameters it stores. setAttribute then exposes the result as ds.
 */
package com.lordavex.security.frame.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class FrameMenuModel01 extends SecurityModel {
	
	public FrameMenuModel01(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction action) {
		super(mapping, form, request, response, action);
	}
	
	/**
	 * 执行查询
	 */
	public void processLogic() throws Exception{
		String sql=getSql();
		log4j.info(new StringBuffer("菜单：\n").append(sql).toString());
		ds=dc.retrieve(sql);
	}

	/**
	 * 向jsp传输数据
	 */
	public void setAttribute() throws Exception {
		request.setAttribute("ds",ds);
	}
	
	
	
	private String moduleId;
	private String userID;
	private String roleList;
	/**
	 * True only when both area and city ids are -1; it adds menu_type 'AA' to the admin query.
	 */
	private boolean shouldSeeAdminTopLevelMenu;
	private Object menuType;
	private Datastore ds;
	/**
	 * 从request对象取参数
	 */
	public void processParam() throws Exception {
		LoginUserInfo userInfo=CommonFunction.getLoginUserInfo(request);
		userID=userInfo.getUserID();
		roleList=userInfo.getRoleList();
		shouldSeeAdminTopLevelMenu=
			userInfo.getAreaID().equals("-1") &&
			userInfo.getCityID().equals("-1");
		// Quotes are doubled since both values end up inside single-quoted SQL literals. A missing
		// module_id stays null and is appended as the text null.
		moduleId=escapeSql(request.getParameter("module_id"));
		menuType=escapeSql(General.convertNullToEmpty(request.getParameter("menu_type")));
	}

	/** 转义单引号，使参数只能作为 SQL 字符串字面量使用 */
	private static String escapeSql(String value){
		return value==null ? null : value.replace("'", "''");
	}
	
	private String getUserSql(){
		// The like on parent_menu_id matches by prefix, so module 01 also picks up children of
		// 0101 or 012. Rows must be granted in sc_vcl to the user (member_type U).
		String sql=new StringBuffer().append("\n"
				+"select * from (\n"
				+"select distinct\n"
				+"  a.parent_menu_id,\n"
				+"  a.menu_id,\n"
				+"  a.menu_name,\n"
				+"  a.url,\n"
				+"  a.default_img,\n"
				+"  a.open_img,\n"
				+"  a.idx_no\n"
				+"from\n"
				+"  sc_sys_menu a\n"
				+"  join sc_vcl b on a.menu_id=b.menu_id\n"
				+"where\n"
				+"  a.parent_menu_id like '")
				.append(moduleId).append("%'")
				.append("\n  and(")
				.append("\n    (b.member_id='").append(userID).append("' and b.member_type='U')").toString();
		// The role clause is added only for a non-empty roleList, which is inlined as-is and must
		// already be comma-separated SQL literals. With no roles, only direct grants count.
		if(roleList!=null && roleList.length()>0){
			sql=new StringBuffer().append(sql)
			.append("\n    or\n    (b.member_id in (").append(roleList).append(") and b.member_type='R')").toString();
		}
		// Menus the user has a P entry for are removed even if a role grants them. Ordering by
		// parent_menu_id, then idx_no, keeps each parent's children together.
		sql=new StringBuffer().append(sql)
		.append("\n  )\n" +
				"  and a.menu_type = '")
				.append(menuType).append("'")
		        .append("\n  and a.menu_id not in (select menu_id from sc_vcl where member_id = '")
		        .append(userID).append("' and member_type = 'P')")
				.append("\n)")
				.append("\norder by")
				.append("\n  parent_menu_id, idx_no").toString();
		return sql;
	}
	
	/**
	 * Uses the same prefix match and columns as getUserSql, but without sc_vcl: the menu type
	 * alone decides, with 99 always included and AA only when shouldSeeAdminTopLevelMenu is set.
	 */
	private String getAdminSql(){
		String sql=new StringBuffer().append("\n"
				+"select * from (\n"
				+"select distinct\n"
				+"  a.parent_menu_id,\n"
				+"  a.menu_id,\n"
				+"  a.menu_name,\n"
				+"  a.url,\n"
				+"  a.default_img,\n"
				+"  a.open_img,\n"
				+"  a.idx_no\n"
				+"from\n"
				+"  sc_sys_menu a\n"
				+"where\n"
				+"  a.parent_menu_id like '")
				.append(moduleId).append("%'")
				.append("\n  and ( a.menu_type='99'").toString();
		if(shouldSeeAdminTopLevelMenu){
			sql=new StringBuffer().append(sql).append(" or a.menu_type='AA' ").toString();
		}
		sql=new StringBuffer().append(sql)
		.append(")\n)\n"
				+"order by\n"
				+"  parent_menu_id, idx_no").toString();
		return sql;
	}
	
	/**
	 * Module "99" uses the admin query for admins only, module "AA" for everyone; every other id,
	 * and "99" for other users, uses the grant-based query.
	 */
	private String getSql()throws Exception{
		if(("99".equals(moduleId) && CommonFunction.isAdmin(dc, request)) || "AA".equals(moduleId))
			return getAdminSql();
		else
			return getUserSql();
	}
}
