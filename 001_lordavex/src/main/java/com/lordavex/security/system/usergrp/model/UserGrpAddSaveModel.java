/*
 * Saves a new role and its member logins in one transaction. processParam reads the role id, name,
 * region ids and a comma-separated login list, and replaces the area with the one code_city holds
 * for a chosen city. processLogic depends on those fields: it checks that the role id is unused,
 * then inserts the sc_role row and one sc_role_member row per login. It logs and commits when
 * every step succeeded and rolls back otherwise. Callers read the outcome through isSuccess and
 * returnMsg.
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

public class UserGrpAddSaveModel extends SecurityModel {

	private String role_id = "";
	private String role_name = "";
	
	private String area_id = "";
    private String city_id = "";
    private String town_id = "";
    
	private String login_id_str = "";
	/**
	 * Filled by splitting login_id_str on commas; addRoleMember treats null as no members and
	 * still reports success.
	 */
	private String[] login_id = null;

	/**
	 * Starts true and each step ANDs its result in, so the first failure skips every later step;
	 * msg collects the text of the failing step.
	 */
	private boolean success = true;
	private String msg = "";

	public UserGrpAddSaveModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction action) {
		super(mapping, form, request, response, action);

	}

	// 转义单引号，防止SQL注入
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. a'b
		// becomes a''b; null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	public void processParam() throws Exception {
		this.role_id = General.convertNullToEmpty(request.getParameter("role_id"));
		this.role_name = General.convertNullToEmpty(request
				.getParameter("role_name"));
		this.area_id = General.convertNullToEmpty(request.getParameter("area_id"));
        this.city_id = General.convertNullToEmpty(request.getParameter("city_id"));
        this.town_id = General.convertNullToEmpty(request.getParameter("town_id"));
        
		this.login_id_str = General.convertNullToEmpty(request
				.getParameter("login_id"));
		this.login_id = General.split(login_id_str, ",");
        
		// A chosen city (anything but "-1") overrides the submitted area with that city's area, so
		// the stored area and city agree; an unknown city id leaves the submitted area.
		if (!city_id.equals("-1")) {
			String sql = new StringBuffer(
					"select area_id from code_city where city_id ='").append(escapeSql(city_id)).append(
					"'").toString();
			Datastore ds = dc.retrieve(sql);
			if (ds.rowCount() > 0)
				area_id = ds.getItemString(1, "area_id");
		}

	}

	public void processLogic() throws Exception {
        // Autocommit is off so the role row and all member rows are committed or rolled back
        // together at the end of this method.
        this.dc.setAutoCommit(false);
		Datastore ds = null;
		String sql = new StringBuffer(
				"select * from sc_role where role_id = '").append(escapeSql(this.role_id)).append(
				"'").toString();
		ds = this.dc.retrieve(sql);
		// Any existing row with this role id marks failure before anything is inserted.
		if (ds.rowCount() > 0) {
			this.msg = msg + "角色编码已存在，请重新输入";
			this.success = false;
		}

		if (this.success) { // 添加角色主表
			this.success &= addRole();
		}

		if (this.success) { // 添加角色成员表
			this.success &= addRoleMember();
		}

		if (this.success) {
            // The log call gets the same dc and runs before commit.
            OperateLog.log(this.dc,this.request,"增加角色",new StringBuffer("增加角色：").append(this.role_id).append("，并添加以下登录用户到角色中：").append(this.login_id_str).toString());
            this.dc.commit();	
        }
		else{
            // Undoes whatever was inserted before the failing step, e.g. the sc_role row when a
            // member insert failed.
            this.dc.rollback();	
        }
	} 

	public boolean addRole() { // 添加角色主表
		
		String sql="";
       	String[] colsType=null;
		Object[] obj=null;
        String[] update=null;                	
		 
		// With townauth "Y" the town id is stored too; in both branches obj must list values in
		// the same order as colsType and the placeholders.
		if((SysParam.getParam(this.dc,"var.frame", "townauth").toString()).equals("Y")){	
					colsType=new String[] { "String","String","String","String","String"};
				    obj=new Object[]{this.role_name,this.town_id,this.area_id,this.city_id,this.role_id};
			        sql=" insert into sc_role(role_name,town_id,area_id,city_id,role_id ) values(?,?,?,?,?) ";
        }
        else{
					colsType=new String[] { "String","String","String","String"};
				    obj=new Object[]{this.role_name,this.area_id,this.city_id,this.role_id};
			    	sql=" insert into sc_role(role_name,area_id,city_id,role_id ) values(?,?,?,?) ";
        }
        	
	    // The first element of the returned array is "false" (compared ignoring case) when the
	    // insert failed.
	    update = this.dc.updateByParams(sql,colsType,obj,false);
	
			if (update[0].equalsIgnoreCase("false")) {
			this.msg = this.msg + "插入主表失败";
			return false;
		}

		return true;
	}

	public boolean addRoleMember() { // 添加角色成员表
		String sql = "";
		String[] update = null;
		if (this.login_id != null) {
			// Each login is trimmed, so "u1, u2" inserts u1 and u2; the loop stops at the first
			// failed insert and leaves earlier rows to the rollback in processLogic.
			for (int i = 0; i < this.login_id.length; i++) {
				sql = new StringBuffer(
						" insert into sc_role_member(login_id,role_id) values('").append(
						escapeSql(this.login_id[i].trim())).append("', '").append(
						escapeSql(this.role_id)).append("')").toString();
				update = this.dc.update(sql, false);
				if (update[0].equalsIgnoreCase("false")) {
					this.msg = this.msg + "向“角色成员表”插入数据失败";
					return false;
				}
			}
		} else
			return true;

		return true;
	}

	/**
	 * Nothing is placed on the request; the result is read through isSuccess and returnMsg.
	 */
	public void setAttribute() throws Exception {
		
	}
	
	public boolean isSuccess() {
		return success;
	}

	public String returnMsg() {
		return msg;
	}
}
