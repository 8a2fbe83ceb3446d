/*
 * Stores the current page as a favorite for the logged-in user. processParam must run first: it
 * reads targetUrl and targetName from the request, turns the URL into a document.location script
 * and takes the user id from the login info. processLogic then passes these to InsertMenu, which
 * writes one row to SYS_FAVORITE_PAGE. A failed insert sets errMsg, which isSuccess and getErrMsg
 * report.
 */
package com.lordavex.security.frame.model;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * <b>Title:</b>添加收藏夹
 * </p>
 * 
 */
public class AddFavoriteModel extends SecurityModel {

	private String targetUrl = "";
	private String userId = "";
	private String targetName = "";
	private String DoubleConvertToStringValue = "";
	private boolean isSuccessTag = true;
	private String errMsg = "";

	public AddFavoriteModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction action) {
		super(mapping, form, request, response, action);

	}

	public void processParam() throws Exception {
		targetUrl = General.convertNullToEmpty(request
				.getParameter("targetUrl"));
		targetName = General.convertNullToEmpty(request
				.getParameter("targetName"));

		// 只保留地址的最后一段，作为页面跳转脚本保存
		String[] targetUrlString = targetUrl.split("[/]");
		// split drops trailing empty segments, so "a/b/list.do?x=1" gives [a, b, list.do?x=1] and
		// list.do?x=1 is kept. An empty parameter gives one empty segment and the script
		// document.location=''.
		int num = targetUrlString.length;
		targetUrl = targetUrlString[num - 1];
		targetUrl = new StringBuffer("document.location='").append(
				escapeJsString(targetUrl)).append("'").toString();
		LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
		userId = userInfo.getUserID();

	}

	/** 将文本转为 JavaScript 单引号字符串字面量中的内容 */
	private static String escapeJsString(String value) {
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
					|| c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029) {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 处理业务逻辑
	 */
	public void processLogic() throws Exception {

		if (!InsertMenu(targetUrl, targetName)) {
			isSuccessTag = false;
			errMsg = "系统错误,请与管理员联系!";
		}
	}

	/**
	 * @param 设置需要传递到结果页面的数据
	 * @return void
	 */
	public void setAttribute() throws Exception {

	}

	/** 插入收藏夹 */
	public boolean InsertMenu(String targetUrl, String targetName)
			throws Exception {
		boolean successTag = true;

		// The new FAVORITE_ID is the table's current maximum plus one, computed inside the insert;
		// nvl makes an empty table start at 1.
		String sql = "insert into SYS_FAVORITE_PAGE(FAVORITE_ID,FAVORITE_NAME,FAVORITE_URL,LOGIN_ID) values((select nvl(max(FAVORITE_ID),0)+1 FAVORITE_ID   from SYS_FAVORITE_PAGE),?,?,?)";
		String colsType[] = { "string", "string", "string" };
		Object obj[] = new Object[3];
		obj[0] = targetName;
		obj[1] = targetUrl;
		obj[2] = userId;
		// 执行更新
		String[] update = dc.updateByParams(sql, colsType, obj);
		// updateByParams reports failure as "false" in element 0, with the message in element 1.
		// After errMsg is set, that message is rethrown, so a failed insert ends in an exception
		// rather than a false return.
		if (update[0].equalsIgnoreCase("false")) {
			successTag = false;
			errMsg = "系统错误,请与管理员联系!";
			log4j.info("将数据保存到 SYS_FAVORITE_PAGE 出错!");
			throw new Exception(update[1]);
		}
		return successTag;
	}

	public boolean isSuccess() {
		return errMsg == "";
	}

	public String getErrMsg() {
		return errMsg;

	}

}
