/*
 * Renames one of the logged-in user's favorites in sys_favorite_page. processParam reads
 * favorite_id and favorite_name through General.convertNullToEmpty, and processLogic must run
 * after it. processLogic runs a parameterised update keyed on both the favorite id and the current
 * user's id. It commits on success and rolls back on failure, and a failure also sets errMsg,
 * which isSuccess and getErrMsg report to the caller.
 */
package com.lordavex.security.favorite.model;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.util.CommonFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * @function 修改收藏
 */
public class FavoriteModSaveModel extends SecurityModel {	
	/**收藏ID*/
	private String favoriteId = "";
	/**收藏名称*/
	private String favoriteName = "";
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
	public FavoriteModSaveModel(ActionMapping mapping, ActionForm form, HttpServletRequest request, 
				  HttpServletResponse response, BONCExAction action) {
		super(mapping, form, request, response, action);
	}
	/**
	 * @fuction 业务处理
	 * @return
	 * @throws Exception
	 */
	public void processLogic() throws Exception {		

		String sql = new StringBuffer("update sys_favorite_page set FAVORITE_NAME =? ")
			.append("where FAVORITE_ID =? and LOGIN_ID =? ").toString();
		// There is one "String" type tag per placeholder, in the same order as obj: name, then
		// favorite id, then login id.
		String[] colsType = { "String", "String", "String" };
		Object[] obj = new Object[3];
		obj[0] = this.favoriteName;
		obj[1] = this.favoriteId;
		// 只能修改当前用户自己的收藏
		obj[2] = CommonFunction.getLoginUserInfo(request).getUserID();
		
		// 修改sys_favorite_page表中的数据
		String[] updateFlag = dc.updateByParams(sql, colsType, obj);
		// The first element of the result is compared case-insensitively with "false". The early
		// return after rollback keeps commit from also running on a failed update.
		if (updateFlag[0].equalsIgnoreCase("false")) {
			isSuccessTag = false;
			errMsg = " 系统错误,请与管理员联系! ";
			log4j.info(" \n 修改登录人员信息表记录失败 ");
			dc.rollback();
			return;
		}
		// Reached only when the update did not report false. It commits through the dc connection
		// that this class inherits from SecurityModel.
		dc.commit();
	}
	/**
	 * @fuction 对页面传递过来的参数做处理
	 * @return
	 * @throws Exception
	 */
	public void processParam() throws Exception {
		this.favoriteId = General.convertNullToEmpty(request.getParameter("favorite_id"));
		this.favoriteName = General.convertNullToEmpty(request.getParameter("favorite_name"));
		System.out.println(new StringBuffer("favoriteName:::>").append(favoriteName).toString());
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
