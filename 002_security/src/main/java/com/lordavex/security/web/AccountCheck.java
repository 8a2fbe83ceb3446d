/*
 * Runs configurable account checks through a security client, writes HTML notice pages straight to
 * a servlet response, and resolves a login id from a ticket. AccountExceptionCheck reads three
 * ConfigurationContants switches in a fixed order (lock, password age, inactivity). It returns the
 * success flag and message of the first failing client result, or a success result when every
 * enabled check passes. The three page writers share one layout and differ only in the links they
 * add; each closes the response output stream, so nothing can be written after them.
 */
package com.lordavex.security.web;

import com.lordavex.security.client.ISecurityClient;
import com.lordavex.security.client.SecurityClientFactory;
import com.lordavex.security.common.ConfigurationContants;
import com.lordavex.security.entity.RestfulResult;
import com.lordavex.security.util.HttpUtil;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

public class AccountCheck {
	
	/**
	 * 账户异常检测
	 * @param loginId
	 * @param tenant_id
	 * @return
	 */
	public static RestfulResult AccountExceptionCheck(String loginId,String tenant_id){
		// These defaults are returned only when no enabled check fails.
		boolean isPass = true;
		String message = "账号正常!";
		RestfulResult result = new RestfulResult();
		
		ISecurityClient client = SecurityClientFactory.createClient();
		
		//账号锁定检测开启
		boolean isAccountLockCheck =ConfigurationContants.ACCOUNT_LOCK_CHECK;
		//密码空间时间检测开启
		boolean isAccountPwdCheck = ConfigurationContants.ACCOUNT_PWD_CHECK;
		//账号长时间不登录时间检测开启
		boolean isAccountCheck = ConfigurationContants.ACCOUNT_CHECK;
		
		// Order matters: a lock failure is reported before any password or inactivity message, and
		// each later check is skipped once one fails.
		if(isAccountLockCheck){
			RestfulResult restfulResult = client.checkAccountLock(loginId,tenant_id);
			if(!restfulResult.getSuccess()){
				result.setSuccess(restfulResult.getSuccess());
				result.setMessage(restfulResult.getMessage());
				return result;
			}
		}
		
		if(isAccountPwdCheck){
			// SPACE_TIME is parsed on every call, so a non-numeric setting makes this method throw
			// NumberFormatException; the parsed number is passed to checkAccountPassword.
			Long spaceTime = Long.parseLong(ConfigurationContants.SPACE_TIME);
		RestfulResult restfulResult = client.checkAccountPassword(loginId,spaceTime,tenant_id);
		if (!restfulResult.getSuccess()) {
				result.setSuccess(restfulResult.getSuccess());
				result.setMessage(restfulResult.getMessage());
				return result;
		}
		}
		if(isAccountCheck){
			// LIMIT_TIME is likewise parsed per call and passed to checkAccount.
			Long limit_day = Long.parseLong(ConfigurationContants.LIMIT_TIME);
		RestfulResult restfulResult = client.checkAccount(loginId,limit_day,tenant_id);
		if(!restfulResult.getSuccess()){
			result.setSuccess(restfulResult.getSuccess());
			result.setMessage(restfulResult.getMessage());
			return result;
		}
		}
		
		result.setSuccess(isPass);
		result.setMessage(message);
		
		return result;
	}
	
	
	public static void sendMessage(String message, HttpServletResponse response,String casLogout) throws IOException {
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/html");
		PrintStream ps = new PrintStream(response.getOutputStream());
		// The charset is set on the response before the writer is built, and the writer also
		// encodes as UTF-8, so the bytes match the declared encoding.
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(ps, "UTF-8"));
		pw.print("<html>\n<head>\n<title>出错了！！!</title>\n"
				+ "</head>\n<body style='font-family:Verdana'>\n");
		pw.print("<div style='background-color: #DEDEDE;"
				+ "text-align: center;"
				+ "margin-left:auto; "
				+ "margin-right:auto;"
				+ "border-width: 0.5px;"
				+ "border-style:solid;"
				+ "border-color:#e4e4e4;"
				+ "line-height:30px; "
				+ "width:600px; "
				+ "padding:20px 20px 40px 20px; "
				+ "margin-top:80px;'>\n");
		pw.print("<h1 style='font-size:28px; color:#050000; "
				+ "padding:20px 0px 10px 0px;'>" + message + "</h1>\n");
		// casLogout is used as given for the re-login link; target _parent opens it in the
		// enclosing frame rather than inside this page.
		pw.print("<a href='"+casLogout+"' target='_parent' style='font-family: "
				+ "arial;"
				+ "color:#1994FC;"
				+ "text-decoration: inherit;"
				+ "padding-left: 450px;'>重新登录</a>\n");
		pw.print("</div></body>\n</html>");
		// Closing the writer flushes the page; the underlying output stream is then closed as
		// well, which ends the response body.
		pw.close();
		ps.close();
		response.getOutputStream().close();
	}
	/**
	 * 输出不带重新登录链接的提示页
	 * @param message
	 * @param response
	 * @throws IOException
	 */
	public static void sendMessageNoLogin(String message, HttpServletResponse response) throws IOException {
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/html");
		PrintStream ps = new PrintStream(response.getOutputStream());
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(ps, "UTF-8"));
		pw.print("<html>\n<head>\n<title>出错了！！!</title>\n"
				+ "</head>\n<body style='font-family:Verdana'>\n");
		pw.print("<div style='background-color: #DEDEDE;"
				+ "text-align: center;"
				+ "margin-left:auto; "
				+ "margin-right:auto;"
				+ "border-width: 0.5px;"
				+ "border-style:solid;"
				+ "border-color:#e4e4e4;"
				+ "line-height:30px; "
				+ "width:600px; "
				+ "padding:20px 20px 40px 20px; "
				+ "margin-top:80px;'>\n");
		pw.print("<h1 style='font-size:28px; color:#050000; "
				+ "padding:20px 0px 10px 0px;'>" + message + "</h1>\n");
		pw.print("</div></body>\n</html>");
		pw.close();
		ps.close();
		response.getOutputStream().close();
	}
	
	
	public static void sendMessage(String message, HttpServletResponse response,String casLogout,String securityRoot) throws IOException {
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/html");
		PrintStream ps = new PrintStream(response.getOutputStream());
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(ps, "UTF-8"));
		pw.print("<html>\n<head>\n<title>出错了！！!</title>\n"
				+ "</head>\n<body style='font-family:Verdana'>\n");
		pw.print("<div style='background-color: #DEDEDE;"
				+ "text-align: center;"
				+ "margin-left:auto; "
				+ "margin-right:auto;"
				+ "border-width: 0.5px;"
				+ "border-style:solid;"
				+ "border-color:#e4e4e4;"
				+ "line-height:30px; "
				+ "width:600px; "
				+ "padding:20px 20px 40px 20px; "
				+ "margin-top:80px;'>\n");
		pw.print("<h1 style='font-size:28px; color:#050000; "
				+ "padding:20px 0px 10px 0px;'>" + message + "</h1>\n");
		// Adds a link to the password edit action under securityRoot with limit=true, placed
		// before the re-login link; the padding values set the two links side by side.
		pw.print("<a href='"+securityRoot+"/pwdinfo!edit.action?limit=true"+"' target='_parent' style='font-family: "
				+ "arial;"
				+ "color:#1994FC;"
				+ "text-decoration: inherit;"
				+ "padding-left: 380px;'>修改</a>");
		pw.print("<a href='"+casLogout+"' target='_parent' style='font-family: "
				+ "arial;"
				+ "color:#1994FC;"
				+ "text-decoration: inherit;"
				+ "padding-left: 10px;'>重新登录</a>\n");
		pw.print("</div></body>\n</html>");
		pw.close();
		ps.close();
		response.getOutputStream().close();
	}
	
	public static String getLoginInfoByToken(String tokenId){
		// Returns "" unless validation reports status "true".
		String loginId ="";
		String casUrl = ConfigurationContants.casUrl;
		Map<String, Object> params = new HashMap<String, Object>();
        // Posts the ticket with json=true and a fixed service of /portal; the reply must parse as
        // a JSON object with a status field, and username is read only on success.
        params.put("ticket", tokenId);
        params.put("json", "true");
        params.put("service", "/portal");
        String status = HttpUtil.doPost(casUrl + "/serviceValidate", params);
        JSONObject STATUS = JSONObject.fromObject(status);
        if ("true".equals(STATUS.getString("status"))) {
            loginId = STATUS.getString("username");
        }
		return loginId;
	}

}
