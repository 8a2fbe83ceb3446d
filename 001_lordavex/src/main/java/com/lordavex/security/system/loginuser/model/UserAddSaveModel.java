/*
 * Saves a new login user submitted from the add form. processParam reads and normalizes the
 * request fields: it may lowercase the login ID, replaces the password with the value from
 * General.getEncryptString, and derives the area from the chosen county before the logged-in
 * user's own area and city override them. With autocommit off, processLogic checks for a duplicate
 * ID, then writes the user row, the extension row, the role memberships and the extended info.
 * Each step runs only while the shared flag stays true. It then commits or rolls back, runs
 * consistency processing and the operate log, and commits again; flag and msg carry the outcome to
 * setAttribute and isSuccess.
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

public class UserAddSaveModel extends SecurityModel
{

	private String   login_id = "";           /* 用户编号.                    */
	private String   login_name = "";         /* 中文名称.                    */
	private String   gender = "";             /* 性别(男:M  女:F)             */
	private String   office_tel = "";         /* 办公电话.                    */
	private String   mobile_phone = "";       /* 移动电话.                    */
	private String   email = "";              /* 电子邮箱.                    */
	private String   remark = "";             /* 备注信息字符串.              */
	private String   town_id = "";             /* 城镇编码                    */
	private String   city_id = "";             /* 区县编码.                    */
	private String   area_id = "";             /* 行区编码.                   */                     
	private String   upgradecity_id = "";      /* 升级区县编码                   */
	private String   upgradearea_id = "";       /* 升级行区编码.                */
	private String   is_admin = "";          /* 是否系统管理员字符串.        */
	private String   is_auditor = "";          /* 扩展权限标志.                */
	private String   password = "";          /* 用户密码字符串.              */
	private String   status = "";            /* 用户状态.                    */
	/**
	 * Null when no role_id box was ticked; addRoleMember then inserts nothing.
	 */
	private String   role[] = null;           /* 角色ｉｄ */

	/**
	 * Starts true; each step in processLogic runs only while it stays true, and setAttribute and
	 * isSuccess read its final value.
	 */
	private boolean  flag = true;     //操作成功标示
	/**
	 * Failure messages are appended here, each ending in a space, and shown as the error attribute
	 * when flag is false.
	 */
	String msg = "";

	public UserAddSaveModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction action)
	{
		super(mapping, form, request, response, action);
	}
	public void processParam() throws Exception
	{
        // When username.mode is "0", the login ID is lowercased before the duplicate check and the
        // inserts, so "Abc" is stored as "abc".
        if( "0".equals(SysParam.getParam(dc,"var.frame", "username.mode"))){
            login_id=General.convertNullToEmpty(request.getParameter("login_id")).toLowerCase(); 
        }else{
            login_id=General.convertNullToEmpty(request.getParameter("login_id")); 
        }
		login_name=General.convertNullToEmpty(request.getParameter("login_name")); 
		gender=General.convertNullToEmpty(request.getParameter("gender")); 
		town_id=General.convertNullToEmpty(request.getParameter("town_id")); 
		city_id=General.convertNullToEmpty(request.getParameter("city_id")); 
		area_id=General.convertNullToEmpty(request.getParameter("area_id")); 
		//升级地域从jsp直接获取数据
		upgradecity_id=General.convertNullToEmpty(request.getParameter("upgradecity_id")); 
		upgradearea_id=General.convertNullToEmpty(request.getParameter("upgradearea_id")); 
		office_tel=General.convertNullToEmpty(request.getParameter("office_tel")); 
		mobile_phone=General.convertNullToEmpty(request.getParameter("mobile_phone"));
		email=General.convertNullToEmpty(request.getParameter("email")); 
		remark=General.convertNullToEmpty(request.getParameter("remark")); 
		is_admin=General.convertNullToEmpty(request.getParameter("is_admin")); 
		is_auditor=General.convertNullToEmpty(request.getParameter("is_auditor")); 
		password=General.convertNullToEmpty(request.getParameter("password")); 
		status=General.convertNullToEmpty(request.getParameter("status")); 

		// Unlike the fields above, this is not converted from null.
		role = request.getParameterValues("role_id");

		// From here on, password holds the value returned by getEncryptString, and that value is
		// what gets inserted.
		password = General.getEncryptString(password);

        String sql="";
        Datastore ds;
        // A chosen county replaces the submitted area with that county's area from code_city. With
        // "-1", or a county code not found, the submitted area stays.
        if(!city_id.equals("-1"))
        {
            sql="select area_id from code_city where city_id ='"+city_id.replace("'", "''")+"'";
            ds=dc.retrieve(sql);
            if(ds.rowCount()>0)
            {
                area_id =ds.getItemString(1,"area_id");
            }
        }
        
        // The logged-in user's own area and city, unless "-1", replace the form values. A user
        // bound to an area therefore always creates users in that area.
        LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
        if(!userInfo.getAreaID().equals("-1"))
        {
            area_id =userInfo.getAreaID();
        }
        if(!userInfo.getCityID().equals("-1"))
        {
            city_id =userInfo.getCityID();
        }
        // The upgrade area is derived from the upgrade county in the same way, but with no
        // override from the logged-in user.
        if(!upgradecity_id.equals("-1"))
        {
            sql="select area_id from code_city where city_id ='"+upgradecity_id.replace("'", "''")+"'";
            ds=dc.retrieve(sql);
            if(ds.rowCount()>0)
            {
                 upgradearea_id =ds.getItemString(1,"area_id");
            }
        }
	}


	public void processLogic() throws Exception
	{   
		//设置非自动提交
		dc.setAutoCommit(false);

		// An empty login ID, or an existing SC_LOGIN_USER row with the same ID, sets flag to false
		// and skips every insert.
		if(!login_id.equals(""))
		{
			//检查用户编号是否已存在
			String sql= " select * from SC_LOGIN_USER where LOGIN_ID = '"+ login_id.replace("'", "''")+"'";
			Datastore ds = dc.retrieve(sql);
			if(ds.rowCount() > 0)
			{
				msg += "用户编号已存在，请重新输入 ";
				flag = false;
			}
		}
		else
		{	
			msg += "用户编号为空 ";
			flag = false;
		}

		// Each step runs only if all earlier steps succeeded; the first failure leaves flag false,
		// and msg holds its message.
		if(flag)
		{
			//保存用户基本资料
			flag = addLoginUser();
		}
		if(flag)
		{
			//保存用户扩展权限
			flag = addLoginUserExt();
		}
		if(flag)
		{  // 上一步操作成功后，将用户对应的角色插入到SC_ROLE_MEMBER表。
			flag = addRoleMember();
		}
		
		//保存用户扩展信息
		this.saveExtendedInfo();

		//操作成功提交事务 ，失败回滚事务
		commitRollback(flag);
		
		//处理一致性
		LoginUserConsistent.exec(dc);
		
		//操作记录
		OperateLog.log(dc, request, "新增登录帐号", "新增登录帐号："+login_id);

		// Consistency processing and the operate log run after the commit or rollback, even on
		// failure, and this second commit saves their work; the log records the login ID either
		// way.
		dc.commit();
	}

	private void saveExtendedInfo()
	{
		// Runs only after earlier successes. On failure it replaces msg rather than appending to
		// it.
		if (flag)
		{

			flag = ExtendedUserInfo.save(request, dc, this.login_id);

			if (!flag)
			{
				this.msg = "添加用户扩展信息出错";
			}
		}
	}

	/**
	 * 新增用户基本信息
	 */
	public boolean addLoginUser() throws Exception
	{
		boolean isTag = false;
		String updateSql;
		Object[] obj;

		// When townauth is "Y", the insert includes town_id and binds 15 values; otherwise it
		// binds 14. In both, pwd_modi_time is set to sysdate and init_pwd to '1' in the SQL, not
		// through parameters.
		if(SysParam.getParam(dc,"var.frame", "townauth").toString().equals("Y"))
		{
			updateSql=	" insert into SC_LOGIN_USER( login_id,LOGIN_NAME, GENDER," +
					" OFFICE_TEL, MOBILE_PHONE, EMAIL, REMARK ," +
					" PASSWORD," +
					"town_id, CITY_ID, AREA_ID, " +
					" STATUS,IS_ADMIN,pwd_modi_time,init_pwd," +
					" UPGRADE_AREA_ID, UPGRADE_CITY_ID) " +
					" values(?,?,?,?,?" +
					" ,?,?,?,?,?" +
					" ,?,?,?,sysdate,'1',?,?)";
			// One type per placeholder, in the same order as obj.
			String colsType[] = {"String","String","String","String","String","String","String",
					"String","String","String","String","String","String",
					"String","String"
			};
			// Index order must match the column list: index 8 is town_id here, but city_id in the
			// other branch. In the last two slots, upgradearea.flag "0" copies the user's own area
			// and county; any other value uses the form's upgrade values.
			obj = new Object[15];
			obj[0] = login_id;
			obj[1] = login_name;
			obj[2] = gender;
			obj[3] = office_tel;
			obj[4] = mobile_phone;
			obj[5] = email;
			obj[6] = remark;
			obj[7] = password;
			obj[8] = town_id;
			obj[9] = city_id;
			obj[10] = area_id;
			obj[11] = status;
			obj[12] = is_admin;
			// 根据升级地域与网络归属地域开关参数值从jsp取不同值
			if("0".equals(SysParam.getParam(dc,"var.frame", "upgradearea.flag"))){
				// 升级地域默认以登录用户行区和县区填充
				obj[13] = area_id;
				obj[14] = city_id;
			}
			else{
				obj[13] = upgradearea_id;
				obj[14] = upgradecity_id;
			}
			
			// A result[0] of "false", ignoring case, counts as failure; any other value counts as
			// success.
			String result[] = dc.updateByParams(updateSql, colsType, obj, false);
			if(result[0].equalsIgnoreCase("false")){
				this.msg += "新增登录人员信息时失败 ";
				isTag = false;
			}
			else{
				isTag = true;
			}
			

		}
		else
		{
			updateSql=	" insert into SC_LOGIN_USER( login_id,LOGIN_NAME, GENDER," +
					" OFFICE_TEL, MOBILE_PHONE, EMAIL, REMARK ," +
					" PASSWORD," +
					" CITY_ID, AREA_ID, " +
					" STATUS,IS_ADMIN,pwd_modi_time,init_pwd," +
					" UPGRADE_AREA_ID, UPGRADE_CITY_ID) " +  
					" values(?,?,?,?,?" +
					" ,?,?,?,?,?" +
					" ,?,?,sysdate,'1',?,?)";
			String colsType[] = {"String","String","String","String","String","String","String",
					"String","String","String","String","String","String",
					"String"};
			obj = new Object[14];
			obj[0] = login_id;
			obj[1] = login_name;
			obj[2] = gender;
			obj[3] = office_tel;
			obj[4] = mobile_phone;
			obj[5] = email;
			obj[6] = remark;
			obj[7] = password;
			obj[8] = city_id;
			obj[9] = area_id;
			obj[10] = status;
			obj[11] = is_admin;
			// 根据升级地域与网络归属地域开关参数值从jsp取不同值
			if("0".equals(SysParam.getParam(dc,"var.frame", "upgradearea.flag"))){
				// 升级地域默认以登录用户行区和县区填充
				obj[12] = area_id;
				obj[13] = city_id;
			}
			else{
				obj[12] = upgradearea_id;
				obj[13] = upgradecity_id;
			}
			
			String result[] = dc.updateByParams(updateSql, colsType, obj, false);
			if(result[0].equalsIgnoreCase("false")){
				this.msg += "新增登录人员信息时失败 ";
				isTag = false;
			}
			else{
				isTag = true;
			}
		}


		return isTag;
	}

	/**
	 * 保存用户扩展权限
	 */
	public boolean addLoginUserExt() 
	{
		// 扩展权限标志取自is_auditor
		String updateSql=" insert into SC_LOGIN_USER_EXT( login_id,EXT_FLAG ) values(?,?)";
		String colsType[] = {"String","String"};
		Object[] obj = new Object[2];
		obj[0] = login_id;
		// EXT_FLAG stores the is_auditor radio value from the form.
		obj[1] = is_auditor;
		String result[] = dc.updateByParams(updateSql,colsType,obj,false);
		if(result[0].equalsIgnoreCase("false")){
			this.msg += "新增登录人员扩展权限信息时失败 ";
			return false;		
		}
		else{
			return true;
		}
	}
	
	

	/**
	 * 插入新的角色成员
	 */
	public boolean addRoleMember()
	{
		boolean opeFlag = true;
		String[] updateFlag = null;
		String sql = "";
		// With no roles ticked, the method returns true without inserting. It stops at the first
		// failing insert; rows already inserted stay until commitRollback rolls the transaction
		// back.
		if(role != null)
		{
			for(int i = 0;i < role.length;i++)
			{
				// No columns are named, so the values rely on the table's column order: role ID
				// first, then login ID.
				sql = " insert into SC_ROLE_MEMBER values('"+role[i].replace("'", "''")+"', '"+this.login_id.replace("'", "''")+"')";
				updateFlag = dc.update(sql,false);
				if(updateFlag[0].equalsIgnoreCase("false"))
				{
					msg += "插入新的角色时失败 ";

					opeFlag = false;
					return opeFlag;
				}
			}
		}
		return opeFlag;
	}


	/**
	 *  是否提交或回滚事务
	 ------ 根据操作成功或失败进行事务提交或回滚
	 */
	public void commitRollback(boolean flag)
	{
		// processLogic calls this once, with the final flag.
		if(flag)
		{
			dc.commit();
		}
		else
		{
			dc.rollback();
		}
	}

	/**
	 *  模块任务处理结束后将处理结果传递给jsp页面
	 */
	public void setAttribute() throws Exception
	{
		// On success the page gets history "-2"; on failure it gets only the error message.
		if(flag)
		{
			request.setAttribute("history","-2");
		}
		else
		{
			request.setAttribute("error", msg);
		}
	}
    /**
     * Reports the same flag that setAttribute used.
     */
    public boolean isSuccess()
    {
        return flag;
    }
}
