/*
 * Handles one login request: processParam reads the name, password and verify code from the
 * request, processLogic chooses the login mode and checks the credentials, and setAttribute
 * publishes the result to the request and session. The three calls share state only through
 * instance fields, so they must run in that order. A row matched in sc_login_user causes a
 * LoginUserInfo to be written to the session, and processLogic removes it again if any configured
 * additional check fails. The LoginInfo kept in the session carries the login mode and verify
 * object across requests for the same login id.
 */
package com.lordavex.security.login.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.login.LoginCheck;
import com.lordavex.security.login.util.LoginInfo;
import com.lordavex.security.login.util.LoginVerify;
import com.lordavex.security.login.util.LoginVerifyCreater;
import com.lordavex.security.loginuser.DSSLoginUserInfo;
import com.lordavex.security.loginuser.IUserProperty;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.loginuser.UserProperty;
import com.lordavex.security.system.loginuser.ExtendedUserInfo;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.SysParam;
import com.lordavex.security.util.VisitLogFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class LoginModel extends SecurityModel {

	public LoginModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction boncExAction) {
		super(mapping, form, request, response, boncExAction);
	}

	private String loginId;
	private String password;
	private String verifycode;
	/**
	 * Set true only when the credentials (and the verify code, in modes 2 and 3) pass; an
	 * additional check can reset it, and isAuth and setAttribute read it.
	 */
	private boolean flag = false;
	/**
	 * True when the password is within its validity period and, if that check is enabled, is not
	 * the initial password; it decides the admin-frame redirect.
	 */
	private boolean pwdValid = false;
	/**
	 * Taken from the session by processParam and replaced in loginModeprocessLogic when the login
	 * id changes.
	 */
	private LoginInfo loginInfo = null;
	private String errInfo = null;
	private String errType = null;
	private String loginMode = null;
	private String reGetVerifyCode = null;
	private String msgInfo = null;
	private String msgType = null;
	{
		loginId = "";
		password = "";
	}
	/**
	 * Joined with the type below to give the SysParam.constMap key "var.frame" +
	 * "login.addtionalcheck".
	 */
	public final String ADDTIONAL_CHECK_CONST_NAME = "login.addtionalcheck";
	public final String ADDTIONAL_CHECK_CONST_TYPE = "var.frame";
	private String addtionalErrorMsg = "";

	/**
	 * Must run first, because every later step reads the fields it fills.
	 */
	public void processParam() throws Exception {
		// 如果是0，login_id直接转化为小写
		if ("0".equals(SysParam.getParam(dc, "var.frame",
				"username.mode"))) {
			loginId = General
					.convertNullToEmpty(request.getParameter("name"))
					.toLowerCase();
		} else {
			loginId = General.convertNullToEmpty(request.getParameter("name"));
		}

		this.verifycode = General.convertNullToEmpty(request
				.getParameter("verifycode"));

		this.password = General.convertNullToEmpty(request
				.getParameter("password"));
		// Single quotes are doubled because loginId is pasted into SQL string literals below, so
		// "O'Neil" becomes "O'Neil" with the quote doubled.
		this.loginId = General.replaceString(this.loginId, "'", "''");
		// Encryption happens before quote doubling, so the value compared with the password column
		// is the encrypted form.
		this.password = General.getEncryptString(this.password);// 密码加密
		this.password = General.replaceString(this.password, "'", "''");

		// This is null on the first request of a session.
		this.loginInfo = (LoginInfo) request.getSession().getAttribute(
				"System.LoginInfo");
		this.reGetVerifyCode = General.convertNullToEmpty(request
				.getParameter("reGetVerifyCode"));
	}

	public void processLogic() throws Exception {
		// This call must come first, since doLogin reads loginInfo's mode and verify object.
		this.loginModeprocessLogic();
		this.doLogin();
		if (isAuth()) {
			addtionalCheck();
			if (!isAuth()) {// 附加校验未通过，不保留已写入session的用户信息
				request.getSession().removeAttribute(General.getSystemParameter(
						this.getClass(), "SESSION_KEY_USERINFO"));
			}
		}
	}

	/**
	 * 登录的附加校验，可以配置多个，分割
	 */
	private void addtionalCheck() {
		// A missing or empty entry skips all additional checks, leaving flag as doLogin set it.
		String addtionalCheckList = (String)SysParam.constMap.get(ADDTIONAL_CHECK_CONST_TYPE + ADDTIONAL_CHECK_CONST_NAME);
		if (addtionalCheckList == null || addtionalCheckList.length() == 0) {
			return;
		}
		// Entries are not trimmed, so in "a, b" the name " b" fails Class.forName and takes the
		// catch path.
		String[] classes = addtionalCheckList.split(",");
		for (int i=0;i<classes.length;i++) {
			try {
				LoginCheck check = (LoginCheck)Class.forName(classes[i]).newInstance();
				check.check(request, response, dc);
				// Every class runs even after an earlier one fails; any single failure clears
				// flag.
				if (!check.isSuccess()) {
					flag = false;
				}
				String msg = check.getErrorMsg();
				if (msg != null && msg.length() != 0) {
					// The escaped "\\n" appends a backslash and an n, not a line break.
					addtionalErrorMsg += "\\n" + msg;
				}
			} catch (Exception e) {
				flag = false;
				addtionalErrorMsg += "\\n附加验证配置错误，请与管理员联系。";
				log4j.error("附加验证错误，错误类" + classes[i]);
				e.printStackTrace();
			}
		}
	}

	public void loginModeprocessLogic() throws Exception {
		// 会话中的登录信息只用于同一用户，换了用户名则重新取其登录方式
		if (loginInfo != null && loginId.equals(General.replaceString(
				loginInfo.getLoginId(), "'", "''"))) {
			return;
		}
		loginMode = this.getLoginMode();
		// 0-直接登录；1-按用户自身的频次；2-每次都输入验证码；3-每次都重新获取验证码

		loginInfo = new LoginInfo();

		loginInfo.setLoginId(loginId);
		loginInfo.setLoginMode(loginMode);

		if (loginMode.equals("2") || loginMode.equals("3")) {

			// Only the exact string "true" marks a resend.
			if (reGetVerifyCode.equals("true"))
				this.msgType = "RE_SEND_VERIFYCODE";

			LoginVerify loginVerify = LoginVerifyCreater
					.getInstance().getLoginVerify();
			// 获取验证码

			loginVerify.getVerifyCode(loginInfo);
			loginInfo.setLoginVerify(loginVerify);

		}

	}

	/**
	 * 用户登录方式的获取逻辑 优先通过用户登录表获取用户登录方式，如果无，则从常量表获取
	 */
	private String getLoginMode() {
		// Returns the mode cached on this instance, so the database is queried at most once per
		// request.
		if (this.loginMode != null) {
			return loginMode;
		}
		// This is the system-wide default, used when no active user row matches or the row's
		// LOGIN_MODE is empty; a failing query is only printed and the default is kept.
		String userLoginMode = SysParam.getParam(dc, "var.frame",
				"login.mode");
		try {
			String sql = "select * from sc_login_user where (login_id='"
					+ loginId
					+ "' or (mobile_phone = '"
					+ loginId
					+ "' and is_admin='N')) and status = '1' ";
			Datastore ds = dc.retrieve(sql);
			if (ds.rowCount() > 0) {
				// The first matching row wins when both a login_id and a mobile_phone match.
				userLoginMode = ds.getItemString(1, "LOGIN_MODE");
				if (userLoginMode == null || userLoginMode.equals("")) {
					userLoginMode = SysParam.getParam(dc,
							"var.frame", "login.mode");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return userLoginMode;
	}

	public void setAttribute() throws Exception {
		String indexURL = SysParam.getParam(dc, "var.frame",
				"portal.url");
		String indexFlag = SysParam.getParam(dc, "var.frame",
				"admin_frame");
		// An admin is sent to sysframe.frame.do instead of the portal only if the password is
		// valid and admin_frame is "Y".
		if (flag) {
			if (pwdValid && CommonFunction.isAdmin(dc, request)
					&& indexFlag.equals("Y")) {
				indexURL = "sysframe.frame.do";
			}
			request.setAttribute("indexURL", indexURL);
			request.setAttribute("loginSuccess", "Y");
			
		} else {
			request.setAttribute("loginSuccess", "N");
			
		}
		request.setAttribute("errInfo", errInfo);
		request.setAttribute("errType", errType);
		request.setAttribute("msgInfo", msgInfo);
		request.setAttribute("msgType", msgType);
		// loginInfo is saved even when login fails, so that a retry keeps the same mode and verify
		// code.
		request.getSession(true).setAttribute("System.LoginInfo", loginInfo);
		request.setAttribute("addtionalErrorMsg", addtionalErrorMsg);
	}

	/**
	 * Modes 0 and 1 follow the same path here; any other mode leaves flag false and sets no error.
	 */
	public void doLogin() throws Exception {

		if (loginInfo.getLoginMode().equals("0")) {// 直接登录
			if (validateUsernamePsw()) {
				this.flag = true;
			}
		} else if (loginInfo.getLoginMode().equals(
				"1")) {// 每n次登录输入验证码
			if (validateUsernamePsw()) {
				this.flag = true;
			}
		} else if (loginInfo.getLoginMode().equals(
				"2")) {// 每次都输入验证码
			// Because of short-circuit &&, a wrong verify code skips the password query and leaves
			// errType null, so the verify error is set. A correct code with a wrong password lets
			// validateUsernamePsw set PASSWORD_VALID_ERROR, which the else-if keeps.
			if (loginInfo.getLoginVerify().validateVerifyCode(verifycode)
					&& validateUsernamePsw()) {// 先验证码：密码校验通过即写入session
				this.flag = true;
			} else if (errType == null) {// 验证码正确时保留密码错误的提示
				this.errType = "VERIFYCODE_VALID_ERROR";
				errInfo = "验证码输入错误，请重试！";
			}
		} else if (loginInfo.getLoginMode().equals(
				"3")) {// 每次都重新获取验证码
			password = getUserPsw(loginId);
			if (loginInfo.getLoginVerify().validateVerifyCode(verifycode)
					&& validateUsernamePsw()) {// 先验证码：密码校验通过即写入session
				this.flag = true;
			} else if (errType == null) {// 验证码正确时保留密码错误的提示

				this.errType = "VERIFYCODE_VALID_ERROR";
				errInfo = "验证码输入错误，请重试！";
			}
		}
	}

	public boolean validateUsernamePsw() throws Exception {
		boolean valid = false;
		String sql = "", condition = "";
		// An empty id fails without setting errType, so in modes 2 and 3 the verify-code message
		// is shown.
		if (loginId.equals(""))
			return false;
		else {
			condition = " and (login_id='" + loginId
					+ "' or (mobile_phone = '" + loginId
					+ "' and is_admin='N'))" + " and password='" + password
					+ "'" + " and status = '1'";
			sql = "select * from sc_login_user where 1=1" + condition;
			Datastore ds = dc.retrieve(sql);
			String realLoginId = null;
			if (ds.rowCount() > 0) {
				// The id comes from the row, because the user may have logged in with a mobile
				// phone number.
				realLoginId = ds.getItemString(1, "login_id");// 做个保护。
				log4j.info("登录成功，正在将用户信息写入到session");
				LoginUserInfo userInfo = new DSSLoginUserInfo();
				userInfo.setUserID(realLoginId);
				userInfo.setUserName(ds.getItemString(1, "login_name"));
				userInfo.setCityID(ds.getItemString(1, "city_id"));
				userInfo.setAreaID(ds.getItemString(1, "area_id"));
				try {
					userInfo.setTownID(ds.getItemString(1, "town_id"));// 为了兼容，需要做特殊处理
				} catch (Exception e) {
					System.out.println("sc_login_user表中缺少town_id字段，用户不具备乡镇地域属性");
				}
				try {
					userInfo.setSectID(ds.getItemString(1, "sect_id"));// 为了兼容，需要做特殊处理
				} catch (Exception e) {
					System.out.println("sc_login_user表中缺少sect_id字段,用户不具备片区地域属性");
				}
				userInfo.setLogin(true);
				// 设置登陆用户拥有的角色集
				String realLoginIdLiteral = General.replaceString(realLoginId, "'", "''");
				sql = "select role_id from sc_role_member where login_id = '"
						+ realLoginIdLiteral + "'";
				ds = dc.retrieve(sql);
				// The leading '' keeps the list non-empty: no roles gives '', and roles r1 and r2
				// give '','r1','r2' once the trailing comma is cut at the next line.
				String roleList = "'',";
				for (int i = 1; i <= ds.rowCount(); i++)
					roleList += ("'" + General.replaceString(ds.getItemString(i, "role_id"), "'", "''") + "',");
				roleList = roleList.substring(0, roleList.length() - 1);
				userInfo.setRoleList(roleList);

				setUserExtendInfo(userInfo);
				
				HttpSession session = request.getSession(true);
				String sessionKey = General.getSystemParameter(this.getClass(),
						"SESSION_KEY_USERINFO");
				session.setAttribute(sessionKey, userInfo);
				// 每次登录都将当前会话下该用户原来的访问记录设置为放弃登录。
				sql = "update sc_visit_log " + "set status='0'"
						+ ",logout_time=last_access " + " where sid='"
						+ session.getId() + "'" + " and login_id='"
						+ realLoginIdLiteral + "'";
				dc.update(sql);
				VisitLogFunction.updateLastAccess(dc, request);
				valid = true;
				// This passes the submitted loginId, which may be a phone number; the lookups in
				// passwordValid match both columns.
				if (passwordValid(loginId)) {
					pwdValid = true;
				}
			} else {
				log4j.info("登录失败，用户名和密码不匹配");
				errType = "PASSWORD_VALID_ERROR";
				errInfo = "用户名密码不匹配，请重试！";
				flag = false;
			}
		}
		return valid;
	}

	private void setUserExtendInfo(LoginUserInfo userInfo) {
		// Extended properties are loaded only when ExtendedUserInfo reports the feature as valid
		// for this datastore.
		if (!ExtendedUserInfo.isValid(dc)) {
			return;
		}
		String sql = this.getUserExtendedInfoSql();
		Datastore ds = dc.retrieve(sql);
		if (ds == null)
			return;
		int row = ds.rowCount();
		try {
			for (int i = 1; i <= row; i++) {
				// Column 1 is the config id and column 2 the value; rows with the same id build up
				// values on one UserProperty.
				String userExtendInfoName = ds.getItemString(i, 1);
				String userExtendInfoValue = ds.getItemString(i, 2);

				IUserProperty userProperty = userInfo
						.getExtendedProperty(userExtendInfoName);
				if (userProperty == null) {
					userProperty = new UserProperty();
					userProperty.setPropertyCode(userExtendInfoName);
					userInfo.setExtendedProperty(userExtendInfoName,
							userProperty);
				}
				userProperty.addProperty(userExtendInfoValue);
			}

		} catch (Exception e) {
			e.printStackTrace();
			log4j.error("读取用户扩展信息出错", e);
		}
	}

	private String getUserExtendedInfoSql() {
		return "\nselect" + "\n  b.id as extended_info_name,"
				+ "\n  a.extended_info_value" + "\nfrom " + "\n  "
				+ "SC_LOGIN_USER_EXTENDED_INFO"
				+ " a"
				+ "\n  join "
				+ "SC_LOGIN_USER_EXTENDED_CONFIG"
				+ " b on a.extended_info_id=b.id and b.is_valid='1'"
				+ "\nwhere" + "\n  a.login_id='" + loginId + "'"
				+ "\n  and a.extended_info_value is not null";
	}

	// 判断密码状态
	private boolean passwordValid(String loginID) {
		// Any query or parsing exception leaves the result false, so the admin redirect is not
		// taken.
		boolean valid = false;
		String sql;
		try {
			int periodOfValidity = SysParam.getIntParam(dc,
					"var.frame", "password.periodofvalidity");
			int initPwd = SysParam.getIntParam(dc, "var.frame",
					"login.checkinitpwd");
			sql = "select trunc(sysdate-pwd_modi_time) pwd_modi_days  from sc_login_user where (login_id='"
					+ loginID
					+ "' or (mobile_phone = '"
					+ loginID
					+ "' and is_admin='N'))";
			Datastore ds = dc.retrieve(sql);
			// Whole days since the last password change; for example, with a period of 90, a
			// change 91 days ago fails.
			int pwdModiDays = ds.getItemDouble(1, "pwd_modi_days").intValue();
			if (pwdModiDays <= periodOfValidity) {
				valid = true;
				// When login.checkinitpwd is 1, a password still within its period is also
				// rejected if init_pwd is "1".
				if (initPwd == 1) {
					valid = !isInitPwd();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return valid;
	}

	// 判断是否初始密码
	private boolean isInitPwd() {
		boolean initPwd = false;
		String sql;
		sql = "select init_pwd from sc_login_user where (login_id='" + loginId
				+ "' or (mobile_phone = '" + loginId + "' and is_admin='N'))";
		Datastore ds = dc.retrieve(sql);
		try {
			String initPwdValue = ds.getItemString(1, "init_pwd");
			if (initPwdValue.equals("1")) {
				initPwd = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return initPwd;
	}

	// 查询用户密码
	private String getUserPsw(String loginID) {
		// Stays empty when no active row matches, because the row read then throws and is caught.
		String userPsw = "";
		String sql;
		sql = "select password from sc_login_user where (login_id='" + loginID
				+ "' or (mobile_phone = '" + loginID + "' and is_admin='N')) and status = '1' ";
		Datastore ds = dc.retrieve(sql);
		try {
			userPsw = ds.getItemString(1, "password");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userPsw;
	}

	public boolean isPwdValid() {
		return this.pwdValid;
	}

	/**
	 * 是否登录成功
	 */
	public boolean isAuth() {
		return flag;
	}
}
