/*
 * Lists the logged-in user's saved favorites. processParam stores the user id, processLogic runs
 * loadFavorites, and setAttribute hands the resulting Datastore to the page as ds. An empty list
 * marks the load as failed and sets errMsg, but ds is still set.
 */
package com.lordavex.security.frame.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * <p><b>Title:</b>显示收藏夹</p>
 * 
 */
public class FrameShowFavoriteModel extends SecurityModel {

	private String userID = "";		
	private boolean isSuccessTag = true;
	private String errMsg = "";
	private Datastore ds = null;
	
	public FrameShowFavoriteModel(ActionMapping mapping,ActionForm form, HttpServletRequest request, HttpServletResponse response,BONCExAction action) {
		super(mapping,form, request, response,action);
		
	}
	
	/**
	 * 处理业务逻辑
	 */
	public void processLogic() throws Exception {	
		
		if(!loadFavorites(userID)){
			isSuccessTag = false;
		}
	}
	
	public void processParam() throws Exception {		
		LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
		userID = userInfo.getUserID();
	}
	
	/**
	 * @param 设置需要传递到结果页面的数据
	 * @return void
	 */
	public void setAttribute() throws Exception	{	

		request.setAttribute("ds",ds);
	}
	
	
	private boolean loadFavorites(String userId) throws Exception
	{
		boolean isSuccess = true;
		
		// favorite_name2 is a display form capped at six characters. In Oracle, substr from 7 is
		// null when the name has six or fewer characters, and position 0 is read as 1. So Home
		// stays Home, while ReportCenter becomes Report...
		String sql = new StringBuffer(" select favorite_id,").append("favorite_name,decode(substr(favorite_name, 7),null,substr(favorite_name, 0, 6),concat(substr(favorite_name, 0, 6), '...')) favorite_name2,")
					.append("favorite_url, login_id  from  sys_favorite_page  where LOGIN_ID='")
					.append(userID).append("'").toString();
		ds = dc.retrieve(sql);
		 
		// An empty result is treated as a failure and logged; the empty Datastore still reaches
		// the page.
		if(ds.rowCount() <= 0)
		{
			isSuccess = false;
			errMsg = "系统错误，请于管理员联系！";
			log4j.info("系统收藏夹表(sys_favorite_page)当中没有数据,请核查。！");
		}
		return isSuccess;

	}
	
	public boolean isSuccess() {
		return errMsg == "";
	}
	
	public String getErrMsg() {
		return errMsg;
		
	}

}
