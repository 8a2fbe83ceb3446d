/*
 * Model for the DSS2 entry page: processParam reads the target url, processLogic looks up the
 * current user's stored password by login id, and setAttribute puts name, password, url and the
 * DSS2 content path on the request. processLogic needs a logged-in user, since it reads the login
 * info without a null check.
 */
package com.lordavex.security.system.common.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.system.common.CommonModel;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class DSS2EnterModel extends CommonModel
{
	private String	password	= null;
	private String	name		= null;
	private String	url			= null;

	public void processParam() throws Exception
	{
		url = General.convertNullToEmpty(request.getParameter("url")).trim();
	}

	public void processLogic() throws Exception
	{
		LoginUserInfo loginInfo = CommonFunction.getLoginUserInfo(request);
		name = loginInfo.getUserID();
		String password_sql = new StringBuffer("Select password From SC_LOGIN_USER Where login_id = '").append(escapeSql(name)).append("'").toString();
		Datastore ds = dc.retrieve(password_sql);
		password = ds.getItemString(1, "password");
	}

	// doubles single quotes so a value cannot leave its SQL string literal
	private static String escapeSql(String value)
	{
		// For example, O'Neil becomes O''Neil; a null name stays null, and StringBuffer.append
		// writes it as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	public void setAttribute() throws Exception
	{
		request.setAttribute("name", name);
		request.setAttribute("password", password);
		request.setAttribute("url", url);
		// The content path comes from the system parameter group var.dss, read through the same
		// connection dc.
		request.setAttribute("dss2.content_path", SysParam.getParam(dc, "var.dss", "dss2.content_path"));
	}

	public DSS2EnterModel(ActionMapping _mapping, ActionForm _form, HttpServletRequest _request, HttpServletResponse _response, BONCExAction _action)
	{
		super(_mapping, _form, _request, _response, _action);
	}
}
