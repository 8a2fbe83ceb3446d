/*
 * Deletes one or more of the logged-in user's saved favorite pages from sys_favorite_page.
 * processParam must run before processLogic. It reads every favorite_id value and builds
 * favoriteIdStr, a comma-separated list of quoted ids. processLogic splices that list into the IN
 * clause and binds the login id as the only parameter. A failed update sets errMsg, which
 * isSuccess and getErrMsg expose to the calling action.
 */
package com.lordavex.security.favorite.model;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.util.CommonFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * @function删除收藏
 */
public class FavoriteDelModel extends SecurityModel {	

	/**
	 * 单条或多条记录
	 */
	private String[] favoriteId;
	/**
	 * Starts empty and is only appended to by processParam, so it holds the joined ids once
	 * parameters have been read.
	 */
	private String favoriteIdStr = "";
	
	
 	/** 操作是否成功的标志     */
	private boolean isSuccessTag = true;
	/** 操作失败时的提示信息	 */
	private String errMsg = "";
	
	/**
	 * @function 初始化
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @param action
	 */
	public FavoriteDelModel(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
							HttpServletResponse response, BONCExAction action) {
		super(mapping, form, request, response, action);
	}
	/**
	 * @fuction 业务处理
	 * @return
	 * @throws Exception
	 */
	public void processLogic() throws Exception {		
		String sql = new StringBuffer(" delete from sys_favorite_page  where 1=1 ")
			.append(" and FAVORITE_ID in(")
			.append(favoriteIdStr).append(")")
			.append(" and LOGIN_ID=?")
			.toString();
		// 只删除当前用户自己的收藏
		String[] updateFlag = dc.updateByParams(sql, new String[] { "String" },
				new Object[] { CommonFunction.getLoginUserInfo(request).getUserID() });
		// The first element of the update result is compared with the string "false" to detect a
		// failed statement. On failure this method only sets the message and writes the log line.
		if(updateFlag[0].equals("false")){
			this.isSuccessTag = false;
			this.errMsg = " 系统错误,请与管理员联系!";
			log4j.info("删除sys_favorite_page时失败!");
		}
	}
			
	/**
	 * @fuction 对页面传递过来的参数做处理
	 * @return
	 * @throws Exception
	 */
	public void processParam() throws Exception {
		favoriteId = request.getParameterValues("favorite_id");
		for(int i =0 ;i<favoriteId.length;i++){
			// 单引号转义，防止SQL注入
			String escapedId = String.valueOf(favoriteId[i]).replace("'", "''");
			// Each id is wrapped in single quotes and every id but the last gets a trailing comma,
			// so the values o'k and 7 become 'o''k','7'.
			favoriteIdStr +=   i == favoriteId.length-1 ? new StringBuffer("'").append(escapedId).append("'").toString() : 
				new StringBuffer("'").append(escapedId).append("',").toString();
		}
	}
	
	/**
	 * @fuction 将页面需要的数据放入request中，或session中
	 * @return
	 * @throws Exception
	 */
	public void setAttribute() throws Exception {
		
	}
	/**
	 * @function 查询数据是否成功
	 * @return boolean
	 */
	public boolean isSuccess() {	
		return this.errMsg == "" ? true : false;
	}
	/**
	 * @function 获取错误信息
	 * @return String
	 */
	public String getErrMsg() {
		return this.errMsg;
	}

}
