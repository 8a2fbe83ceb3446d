/*
 * Edits an existing login account from a submitted form and saves it in one database transaction.
 * processParam reads the request fields, encrypts a newly typed password, and resolves area IDs
 * from city IDs, narrowing them to the operator's own region. processLogic then records a
 * before-and-after diff of the stored row and rewrites the user row, the role memberships, the
 * extension row and the extended info, stopping at the first failure. It commits or rolls back on
 * the shared flag and writes an operation log. setAttribute and isSuccess report that same flag
 * afterwards.
 */
package com.lordavex.security.system.loginuser.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.system.loginuser.ExtendedUserInfo;
import com.lordavex.security.system.loginuser.LoginUserConsistent;
import com.lordavex.security.system.util.OperateLog;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 修改登录帐号并保存
 */
public class UserModSaveModel extends SecurityModel{

	/** 登录帐号 */
	private String login_id = "";	
	/** 登录名称 */
	private String login_name = "";	
	/** 用户性别 */
	private String gender = "";	
	/** 办公电话 */
	private String office_tel = "";	
	/** 移动电话 */
	private String mobile_phone = "";	
	/** 电子信箱 */
	private String email = "";	
	/** 备注 */
	private String remark = "";	
	/** 地市 */
	private String town_id = "";	
	/** 地市 */
	private String city_id = "";
	/** 区域 */
	private String area_id = "";
	/** 升级地市 */
	private String upgradecity_id = "";
	/** 升级区域 */
	private String upgradearea_id = "";
	/** 系统管理员 */
	private String is_admin = "";
	/** 操作审计员标识*/
	private String is_auditor = "";
	/** 密码 */
	private String password = "";
	/** 确认密码 */
	private String password2 = "";
	/** 状态 */
	private String status = "";
	/** 角色成员 */
	private String[] role = null;

	/**
	 * 操作标志
	 */
	private boolean flag = true;	
	/**
	 * Set only when processParam encrypts a freshly typed password; modLoginUser then also stamps
	 * pwd_modi_time and init_pwd.
	 */
	private boolean initPwdFlag = false;
	
	/**
	 * Accumulates failure texts from the save steps, which setAttribute exposes as "error".
	 */
	String msg = "";
	
	public UserModSaveModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction action) {
		super(mapping, form, request, response, action);
	}


	public void processParam() throws Exception {
		//获取用户名模式
		if ("0".equals(SysParam.getParam(dc,"var.frame","username.mode"))){
			login_id = General.convertNullToEmpty(request.getParameter("login_id")).toLowerCase();
		}else{
			login_id = General.convertNullToEmpty(request.getParameter("login_id"));
		}
		login_name = General.convertNullToEmpty(request.getParameter("login_name"));	
		gender = General.convertNullToEmpty(request.getParameter("gender"));	
		town_id = General.convertNullToEmpty(request.getParameter("town_id"));
		city_id = General.convertNullToEmpty(request.getParameter("city_id"));
		area_id = General.convertNullToEmpty(request.getParameter("area_id"));
		upgradecity_id = General.convertNullToEmpty(request.getParameter("upgradecity_id"));
		upgradearea_id = General.convertNullToEmpty(request.getParameter("upgradearea_id"));
		office_tel = General.convertNullToEmpty(request.getParameter("office_tel"));	
		mobile_phone = General.convertNullToEmpty(request.getParameter("mobile_phone"));	
		email = General.convertNullToEmpty(request.getParameter("email"));	
		remark = General.convertNullToEmpty(request.getParameter("remark"));
		is_admin = General.convertNullToEmpty(request.getParameter("is_admin"));
		is_auditor = General.convertNullToEmpty(request.getParameter("is_auditor"));
		password = General.convertNullToEmpty(request.getParameter("password"));
		password2 = General.convertNullToEmpty(request.getParameter("password2"));
		status = General.convertNullToEmpty(request.getParameter("status"));
		role = request.getParameterValues("role_id");
		
		//密码处理
		if(password.equals("%%bonc1111%%")){
			password=password2;
		}else{
			password=General.getEncryptString(password);
			this.initPwdFlag = true;
		}
		
		//查询area_id
		if(!city_id.equals("-1")){
			String sql = new StringBuffer("select area_id from code_city where city_id ='").append(city_id.replace("'", "''")).append("'").toString();
			Datastore ds = dc.retrieve(sql);
			if(ds.rowCount()>0){
				area_id = ds.getItemString(1,"area_id");
			}					
		}		
		
		//获取操作用户地区信息
		LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
		
		// 如果无区域权限
		if(!userInfo.getAreaID().equals("-1")) 
			area_id = userInfo.getAreaID();	
		if(!userInfo.getCityID().equals("-1")) 
			city_id = userInfo.getCityID();
		
		//升级地市ID=》升级区域ID
		if(!upgradecity_id.equals("-1")){
			String sql = new StringBuffer("select area_id from code_city where city_id ='").append(upgradecity_id.replace("'", "''")).append("'").toString();
			Datastore ds = dc.retrieve(sql);
			if(ds.rowCount()>0){
				upgradearea_id = ds.getItemString(1,"area_id");
			}					
		}				
	}

	public void processLogic() throws Exception {
		dc.setAutoCommit(false);
		// Must run before modLoginUser, because it reads the stored row on the same connection and
		// would otherwise compare the new values with themselves.
		String msg = difference();
		// 修改登录帐户
		flag = modLoginUser();
		
		if(flag) flag = modRoleMember();	
		
		if(flag) flag = modLoginUserExt();	
		
		// saveExtendedInfo checks flag itself, so it does nothing once an earlier step has failed.
		saveExtendedInfo();
		
		commitRollback(flag);	
		    // Runs after the commit or rollback, whatever the outcome, and its changes and the log
		    // entry are kept by the final commit.
		    LoginUserConsistent.exec(dc);

			OperateLog.log(dc, request, "修改登录帐号", new StringBuffer("修改登录帐号：")
					.append(login_id).append("\r\n")
					.append(msg).toString());
		dc.commit();
	}
	
	/**
	 * 比较数据库原有数据和提交数据的差别
	 * @return difference
	 * @throws Exception
	 */
	public String difference() throws Exception {
		
		// Builds one line per changed column, for example "EMAIL(a@x=>b@x);\r\n". It returns ""
		// when nothing changed or when no row has this login_id.
		String msg = "";
		Datastore ds = dc.retrieve(
				new StringBuffer("select * from SC_LOGIN_USER where LOGIN_ID = '")
				.append(login_id.replace("'", "''")).append("'")
				.toString());
		if(ds.rowCount()>0){			
			msg+=compare(ds,"LOGIN_NAME",login_name);			
			msg+=compare(ds,"GENDER",gender);			
			msg+=compare(ds,"OFFICE_TEL",office_tel);			
			msg+=compare(ds,"MOBILE_PHONE",mobile_phone);			
			msg+=compare(ds,"EMAIL",email);			
			msg+=compare(ds,"REMARK",remark);						
			msg+=compare(ds,"PASSWORD",password);
			msg+=compare(ds,"AREA_ID",area_id);
			msg+=compare(ds,"CITY_ID",city_id);
			msg+=compare(ds,"STATUS",status);
			msg+=compare(ds,"IS_ADMIN",is_admin);
			// Mirrors the choice in modLoginUser: with upgradearea.flag "0" the upgrade columns
			// are compared with the ordinary area and city.
			if ("0".equals(SysParam.getParam(dc,"var.frame","upgradearea.flag"))){
			msg+=compare(ds,"UPGRADE_AREA_ID",area_id);
			msg+=compare(ds,"UPGRADE_CITY_ID",city_id);
			}
			else{
			msg+=compare(ds,"UPGRADE_AREA_ID",upgradearea_id);
			msg+=compare(ds,"UPGRADE_CITY_ID",upgradecity_id);
			}
		}
		
		return msg;
	}

	
	/**
	 * 比较字段原值与新值, 不同时返回变更描述
	 * @param ds
	 * @param col
	 * @param str
	 * @return
	 * @throws Exception 
	 */
	private String compare(Datastore ds, String col, String str) throws Exception {
		// A null in the stored column counts as "", so null against an empty submission is
		// reported as no change.
		String colStr=(General.convertNullToEmpty(ds.getItemString(1,col)));
		if(!colStr.equals(str)){
			return new StringBuffer(String.valueOf(col))
			.append("(").append(colStr).append("=>")
			.append(str).append(");\r\n")
			.toString();
		}else{
			return "";
		}
	}
	
	/**
	 * 修改登录帐户信息
	 * @return saveFlag
	 */
	public boolean modLoginUser() {
		// Returns true only if the main update succeeds and, when a new password was typed, the
		// password-timestamp update also succeeds.
		boolean saveFlag = false;
		String sql = "";
		String[] colsType;
		String[] updateFlag;
		// 用队列，计数器等于"?"数
		Object[] obj; 
		
		// townauth "Y" adds TOWN_ID to the update, giving 15 placeholders instead of 14. The
		// colsType and obj arrays must keep the same order and count as the "?" marks.
		if (SysParam.getParam(dc,"var.frame","townauth").toString().equals("Y")){//判断是否需要地市权限
			sql =
					" update SC_LOGIN_USER set  " +
					" LOGIN_NAME = ?, " +
					" GENDER = ?," +
					" OFFICE_TEL = ?, " +
					" MOBILE_PHONE = ?, " +
					" EMAIL = ?,  " +			
					" REMARK = ?, " +
					" PASSWORD = ?," +
					" TOWN_ID =?, " +
					" CITY_ID = ?, " +
					" AREA_ID = ?, " +
					" STATUS = ?," +
					" IS_ADMIN = ?," +
					" UPGRADE_AREA_ID=?, " +
					" UPGRADE_CITY_ID=? " +
					" where LOGIN_ID = ? ";		
		colsType = new String[]{
				"String", "String","String", "String", "String", "String",
				"String", "String",	"String", "String", "String", "String","String", "String", "String"
		};
		obj = new Object[15];
		obj[0] = login_name;
		obj[1] = gender;
		obj[2] = office_tel;
		obj[3] = mobile_phone;
		obj[4] = email;
		obj[5] = remark;
		obj[6] = password;
		obj[7] = town_id;
		obj[8] = city_id;
		obj[9] = area_id;
		obj[10] = status;
			obj[11] = is_admin;
			if ("0".equals(SysParam.getParam(dc,"var.frame","upgradearea.flag"))){
				obj[12] = area_id;
				obj[13] = city_id;
			}
			else{
				obj[12] = upgradearea_id;
				obj[13] = upgradecity_id;
			}
		obj[14] = login_id;
			
		//更新登陆人表
		updateFlag = dc.updateByParams(sql, colsType, obj,false);
		
		//添加数据异常处理
		if(updateFlag[0].equalsIgnoreCase("false"))
		{
			msg+="修改登录人员信息表记录失败 ";
		}else{
			// Marks when the password was changed. It is run only when initPwdFlag is set, so a
			// kept password leaves pwd_modi_time untouched.
			sql = new StringBuffer("update SC_LOGIN_USER set pwd_modi_time=sysdate, init_pwd='1'")
			.append("  where LOGIN_ID = '").append(login_id.replace("'", "''"))
			.append("'").toString();
			saveFlag = true;
			if(initPwdFlag){
			updateFlag = dc.update(sql,false);
			if(updateFlag[0].equalsIgnoreCase("false")) {
				msg+="设置密码是否为初始密码的时候失败 ";
				saveFlag = false;
				}
			}
		}
		
		}else{//不需要地市id查询	
			// Same update without TOWN_ID, so every index from CITY_ID onward shifts down by one
			// compared with the branch above.
			sql =
				" update SC_LOGIN_USER set  "+
				" LOGIN_NAME = ?, " +
				" GENDER = ?," +
				" OFFICE_TEL = ?, " +
				" MOBILE_PHONE = ?, " +
				" EMAIL = ?,  " +	
				" REMARK = ?, " +
				" PASSWORD = ?," +
				" CITY_ID = ?, " +
				" AREA_ID = ?, " +
				" STATUS = ?," +
				" IS_ADMIN = ?," +
				" UPGRADE_AREA_ID=?, " +
				" UPGRADE_CITY_ID=? " +
				" where LOGIN_ID = ? ";
		colsType = new String[]{
				"String", "String", "String", "String", "String",	"String", "String",
				"String", "String",	"String", "String", "String","String", "String"
		};
		obj = new Object[14];
		obj[0] = login_name;
		obj[1] = gender;
		obj[2] = office_tel;
		obj[3] = mobile_phone;
		obj[4] = email;
		obj[5] = remark;
		obj[6] = password;
		obj[7] = city_id;
		obj[8] = area_id;
		obj[9] = status;
			obj[10] = is_admin;
			if ("0".equals(SysParam.getParam(dc,"var.frame","upgradearea.flag"))){
				obj[11] = area_id;
				obj[12] = city_id;
			}
			else{
				obj[11] = upgradearea_id;
				obj[12] = upgradecity_id;
			}
		obj[13] = login_id;
			
		//更新登陆人表
		updateFlag = dc.updateByParams(sql, colsType, obj,false);
		
		//添加数据异常处理
		if(updateFlag[0].equalsIgnoreCase("false"))
		{
			msg+="修改登录人员信息表记录失败 ";
		}else{
			sql = new StringBuffer("update SC_LOGIN_USER set pwd_modi_time=sysdate, init_pwd='1'")
			.append("  where LOGIN_ID = '").append(login_id.replace("'", "''"))
			.append("'").toString();
			saveFlag = true;
			if(initPwdFlag){
			updateFlag = dc.update(sql,false);
			if(updateFlag[0].equalsIgnoreCase("false")) {
				msg+="设置密码是否为初始密码的时候失败 ";
				saveFlag = false;
				}
			}
		}
		}
	
		return saveFlag;
	}
	
	/**
	 * 修改登录扩展用户信息
	 * @return saveFlag
	 */
	public boolean modLoginUserExt() {
			
		// The extension row is replaced rather than updated: delete any existing row, then insert
		// a single row holding the auditor flag.
		String sql = new StringBuffer(
						"delete from SC_LOGIN_USER_EXT ")
						.append(" where LOGIN_ID = '")
						.append(login_id.replace("'", "''")).append("' ").toString();
		
		String[] updateFlag = dc.update(sql,false);
		
		if(updateFlag[0].equals("false")){
			msg+="删除扩展权限时失败 ";
			return false;
		}
		sql = " insert into SC_LOGIN_USER_EXT(" +
			   " login_id,EXT_FLAG " +
			   " ) values(?,?)";
		String[] colsType = new String[]{
			"String","String"
		};
		Object[] obj = new Object[2]; 
    	    obj[0] = login_id;
    	    obj[1] = is_auditor;
		updateFlag = dc.updateByParams(sql, colsType, obj,false);
		//添加数据异常处理
		if(updateFlag[0].equalsIgnoreCase("false"))
		{
			msg+="新增登录人员扩展权限信息时失败 ";
			return false;
		}
		return true;
	}
	
	/**
	 * 增加角色成员
	 * @return opeFlag
	 */
	public boolean modRoleMember() {
		// Replaces the account's role memberships and returns false at the first failed delete or
		// insert.
		boolean opeFlag = true;
		String sql = "";
		String[] updateFlag = null;
		
		//获取用户信息
		LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
		
		// 删除旧的角色成员 
		sql = new StringBuffer(" delete from SC_ROLE_MEMBER where")
			.append(" LOGIN_ID = '")
			.append(login_id.replace("'", "''")).append("'").toString();	
		
		//考虑到删除的时候要进行权限控制, 只能删除本地市或者本区域的用户
		String condition = "";
		
		//如果是有区域权限
		if(!userInfo.getAreaID().equals("-1"))
		{		
			condition += " and area_id ='" + userInfo.getAreaID() + "' ";
		}
		
		//如果是本地市权限
		if(!userInfo.getCityID().equals("-1"))
		{
			condition += " and city_id ='" + userInfo.getCityID() + "' ";
		}
		
		//如果是有地市权限
		if(SysParam.getParam(dc,"var.frame","townauth").equals("Y") &&
				userInfo.getTownID() != null && !userInfo.getTownID().equals("-1"))
				condition += " and town_id ='" + userInfo.getTownID() + "'";
		
		
		// Scoped operators delete only memberships in roles belonging to their own area, city or
		// town. Memberships in roles outside that scope stay in place beside the newly inserted
		// ones.
		if(condition.length()>0)
		{
			sql+= " and role_id in (select role_id from sc_role where 1=1 "+ condition +")";
		}

		log4j.info(sql);
		updateFlag = dc.update(sql,false);
	
		//数据异常控制
		if(updateFlag[0].equals("false")){
			msg+="删除旧角色时失败 ";
			opeFlag = false;
		}
		
		log4j.info("sql="+sql+"opeFlag="+opeFlag);
		
		//重新添加角色
		if(opeFlag&&role != null){
			for (int i=0; i<role.length;i++) {
				sql = new StringBuffer(" insert into SC_ROLE_MEMBER values")
					.append("('").append(role[i].replace("'", "''")).append("', '")
					.append(login_id.replace("'", "''")).append("')").toString();
				updateFlag = dc.update(sql,false);
				if(updateFlag[0].equalsIgnoreCase("false")) {
					msg+="插入新的角色时失败 ";
					opeFlag = false;
					break;
				}
			}
		}
		
		log4j.info("sql="+sql+"opeFlag="+opeFlag);
		return opeFlag;
	}
	
	/**
	 * DataSource事务控制
	 * 
	 */		
	public void commitRollback(boolean flag) {
		// Commits or rolls back all the pending changes since processLogic turned off auto-commit.
		if (flag == true) {
			dc.commit();			
		} else {
			dc.rollback();
		}		
	}
	
	/**
	 * 设置请求属性
	 */
	public void setAttribute() throws Exception{		
		// On success the page is told to go back two steps; on failure it gets the accumulated
		// messages in msg.
		if (flag == true) {
			request.setAttribute("history", "-2");
		} else {
			request.setAttribute("error",msg);
		}
	}
	
	public boolean isSuccess(){
		return flag;
	}

	/**
	 * 保存个人扩展信息
	 *
	 */
	private void saveExtendedInfo() {
		// Runs only when every earlier step succeeded. A failure here replaces msg with its own
		// text and clears flag, which forces the rollback.
		if(flag) {
			flag = ExtendedUserInfo.save(request,dc,login_id);
			if(!flag)
				msg = "添加用户扩展信息出错";
		}
	}
	
}
