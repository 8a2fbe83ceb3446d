/*
 * Saves an edited role. It reads the submitted fields and member id list, then in one transaction
 * updates the sc_role row, deletes the role's members and inserts the submitted ones, logging the
 * change and committing only when every step succeeds. processLogic depends on the fields that
 * processParam sets. Afterwards isSuccess and returnMsg report the outcome, with msg holding the
 * text of the step that failed. setAttribute adds nothing to the request.
 */
package com.lordavex.security.system.usergrp.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.system.util.OperateLog;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class UserGrpModSaveModel extends SecurityModel {
	private String role_id 	 ="";   //角色ID
	private String role_name = "";	//角色名称
	private String town_id = "";	//城镇
	private String area_id 	 ="";	//行区
	private String city_id 	 ="";	//区县
	private String login_id_str = "";//登录用户ID 串
	private String[] login_id = null;
	private boolean success = true;
	private String msg = "";

	public UserGrpModSaveModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction action) {
		super(mapping, form, request, response, action);
	}

	public void processParam() throws Exception {
		role_id = General.convertNullToEmpty(request.getParameter("role_id"));	
		role_name = General.convertNullToEmpty(request.getParameter("role_name"));
		town_id = General.convertNullToEmpty(request.getParameter("town_id"));
		area_id = General.convertNullToEmpty(request.getParameter("area_id"));
		city_id = General.convertNullToEmpty(request.getParameter("city_id"));
		login_id_str = General.convertNullToEmpty(request.getParameter("login_id"));
		login_id = General.split(this.login_id_str, ",");
		
		// A chosen city overrides the submitted area: its area_id is looked up in code_city so
		// that area and city agree. With "-1" (no city), or a city not found, the submitted area
		// is kept.
		if(!this.city_id.equals("-1")){   //当选择区县后，行区的信息根据区县选择的值来进行添加
			String sql = new StringBuffer()
							.append("select area_id from code_city where city_id =")
							.append("'")
							.append(escapeLiteral(this.city_id))
							.append("'")
							.toString();
			Datastore ds = dc.retrieve(sql);
			if(ds.rowCount()>0){
				this.area_id = ds.getItemString(1, "area_id");
			}
		}
	}

	public void processLogic() throws Exception {
		// Autocommit is turned off so the update, the delete and the inserts commit or roll back
		// together.
		dc.setAutoCommit(false);
		// The old row must be read before modRole runs, since afterwards it would already hold the
		// new values and no difference would be found. This local msg only feeds the operation
		// log, while step failures go to the field msg.
		String msg = difference();
		success &= modRole();
		if (success) {
			// Steps stop at the first failure: the delete runs only after the update succeeded,
			// and the inserts only after the delete.
			success = delRoleMember();
		}
		if (success) {
			success = addRoleMember();
		}
		if (success) {
			OperateLog.log(dc, request, "修改角色",
					new StringBuffer().append("修改角色：")
							.append(role_id).append("，\r\n").append(msg)
							.append("并重新添加以下登录用户到角色中：")
							.append(login_id_str).toString());
			dc.commit();
		} else {
			dc.rollback();
		}
	}

	/**
	 * @throws Exception
	 * 取出旧的数据，与新的对比之后记录到日志里面
	 */
	public String difference() throws Exception {
		String msg = "";
		Datastore ds = dc.retrieve(new StringBuffer()
				.append("select * from sc_role where role_id = '")
				.append(escapeLiteral(role_id)).append("'").toString());
		// A missing role row gives an empty diff; town_id is never compared.
		if (ds.rowCount() > 0) {
			msg += compare(ds, "ROLE_NAME", role_name);
			msg += compare(ds, "AREA_ID", area_id);
			msg += compare(ds, "CITY_ID", city_id);
		}
		return msg;
	}

	/**
	 * @param ds
	 * @param col  字段名称
	 * @param str  页面传递过来的值
	 * @throws Exception
	 * 对比数据库数据
	 */
	private String compare(Datastore ds, String col, String str)
			throws Exception {
		// A null column counts as empty, and a change yields text such as
		// "ROLE_NAME(old=>new);\r\n".
		String colStr = General.convertNullToEmpty(ds.getItemString(1, col));
		if (!colStr.equals(str)) {
			return new StringBuffer().append(col).append("(")
					.append(colStr).append("=>").append(str)
					.append(");\r\n").toString();
		}
		return "";
	}

	public void setAttribute() throws Exception {

	}

	/**
	 * 更新主表数据
	 */
	public boolean modRole() {
		String[] colsType = null;
		Object[] obj = null;
		String[] update = null;
		String sql = ""; 
		// With townauth "Y" town_id is written too, so both arrays have five entries. Their order
		// must follow the placeholders, with role_id last for the where clause.
		if(SysParam.getParam(dc, "var.frame", "townauth").toString().equals("Y")){
			colsType = new String[] { 
					"String", "String", "String" ,"String", "String"};
			obj = new Object[] { role_name, area_id, city_id, town_id,role_id};
			sql = " update sc_role set role_name = ?,area_id = ?, city_id = ?,town_id=?  where role_id = ? ";
		}else{
			colsType = new String[] { 
					"String", "String", "String" ,"String"};
			obj = new Object[] { role_name, area_id, city_id, role_id};
			sql = " update sc_role set role_name = ?,area_id = ?, city_id = ?  where role_id = ? ";
		}
		update = dc.updateByParams(sql, colsType, obj, false);
		// Only the first element of the returned array is checked; "false" in any letter case
		// counts as a failed statement.
		if (update[0].equalsIgnoreCase("false")) {
			msg += "修改主表失败";
			return false;
		}
		return true;
	}

	/**
	 * 逐条添加角色成员表
	 */
	public boolean addRoleMember() {
		String[] update = null;
		String sql = "";
		// When login_id is null nothing is inserted and true is returned; delRoleMember then keeps
		// the existing members.
		if (login_id != null) {
			for (int i = 0; i < login_id.length; i++) {
				sql = " insert into sc_role_member(login_id,role_id) values(?, ?)";
				update = dc.updateByParams(sql, new String[] { "String", "String" },
						new Object[] { login_id[i].trim(), role_id }, false);
				// The first failed insert ends the loop, the remaining ids are not tried, and
				// processLogic rolls back.
				if (update[0].equalsIgnoreCase("false")) {
					msg += "向“角色成员表”插入数据失败";
					return false;
				}
			}
			return true;
		}else{
			return true;
		}
	}

	/**
	 * 删除该角色的全部成员
	 */
	public boolean delRoleMember() {
		String[] update = null;
		String sql = "";
		// When login_id is non-null all members are removed here, so addRoleMember re-inserts the
		// full submitted list instead of adding to the old one.
		if (login_id != null) {

			sql = "delete from sc_role_member where role_id = ?";
			update = dc.updateByParams(sql, new String[] { "String" },
					new Object[] { role_id }, false);
			if (update[0].equalsIgnoreCase("false")) {
				msg += "向“角色成员表”删除数据失败";
				return false;
			}

		}
		return true;
	}

	public boolean isSuccess() {
		return success;
	}

	public String returnMsg() {
		return msg;
	}	

	/**
	 * Doubles single quotes so the value stays inside the quoted SQL literal, e.g. a'b becomes
	 * a''b.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
