/*
 * Deletes the roles ticked on the request in one transaction. processParam builds a quoted,
 * comma-separated id list. processLogic uses that list to remove the roles' sc_role_member rows
 * and then their sc_role rows, logging and committing on success or rolling back on failure.
 * RoleConsistent.exec then runs on dc whatever the outcome. Callers read the outcome through
 * isSuccess and returnMsg.
 */
package com.lordavex.security.system.usergrp.model;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.system.usergrp.RoleConsistent;
import com.lordavex.security.system.util.OperateLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class UserGrpDelModel extends SecurityModel {

	private String[] role_id = null;

	private boolean success = true;
	private String del_id_str = "";
	private String msg = "";

	public UserGrpDelModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction action) {
		super(mapping, form, request, response, action);

	}

	// 转义单引号，防止SQL注入
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public void processParam() throws Exception {

		// Holds one value per submitted role_id parameter, or null when none is ticked: the IN
		// list is then empty, and the delete below fails and is reported.
		this.role_id = request.getParameterValues("role_id");

		// 获取删除角色编号
		String strId = "";
		for (int i = 0; this.role_id != null && i < this.role_id.length; i++) {
			// Each id is trimmed, escaped and quoted; ids a and b' give 'a','b''' once the
			// trailing comma is cut.
			strId = strId + "'" + escapeSql(this.role_id[i].trim()) + "',";
		}
		if (strId.length() > 0)
			strId = strId.substring(0, strId.length() - 1);
		this.del_id_str = strId;
	}

	public void processLogic() throws Exception {
		this.dc.setAutoCommit(false);
		String sql = "";
		String[] update = null;
		// 删除所有角色成员表
		sql = new StringBuffer("delete from sc_role_member where role_id in (")
				.append(this.del_id_str).append(")").toString();
		// Member rows go first, and a failure here skips the sc_role delete so both tables stay
		// unchanged after the rollback.
		update = this.dc.update(sql, false);
		if (update[0].equals("false")) {
			this.msg = this.msg + "删除角色成员表失败";
			this.success = false;
		}

		// 删除主表
		if (this.success) {
			sql = new StringBuffer("delete from sc_role where role_id in (")
					.append(this.del_id_str).append(")").toString();
			update = this.dc.update(sql, false);
			if (update[0].equals("false")) {
				this.msg = this.msg + "删除主表失败";
				this.success = false;
			}
		}

		if (this.success) {
            // The log lists the ids as submitted, joined by commas, not the escaped list used in
            // the SQL.
            OperateLog.log(this.dc,this.request,"删除角色",new StringBuffer("删除角色：").append(General.union(role_id,",")).toString());
            this.dc.commit();
        }
		else
            this.dc.rollback();
        // 删除角色后保持角色数据一致性
		RoleConsistent.exec(this.dc);
	}

	public void setAttribute() throws Exception {
		

	}
	
	public boolean isSuccess() {
		return success;
	}

	public String returnMsg() {
		return msg;
	}
}
