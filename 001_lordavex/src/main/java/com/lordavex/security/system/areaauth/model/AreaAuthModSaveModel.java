/*
 * Replaces a user's area permissions from a submitted form in one transaction. processParam reads
 * the login id and the selected first-, second- and third-level entries. processLogic turns off
 * auto-commit, deletes every SC_LOGIN_USER_CITY row for that login, and then insertSVC adds one
 * row per selected entry. Each failed statement clears flag and appends to msg, and the work is
 * committed only if flag is still true, otherwise rolled back. is_success and return_msg report
 * that outcome afterwards.
 */
package com.lordavex.security.system.areaauth.model;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * <p>Description: 修改地域权限 </p>
 */
public class AreaAuthModSaveModel extends SecurityModel  {
	/**
	 * Holds a single entry; an empty string means no first-level area was chosen.
	 */
	private String topMenu = "";
	private String secondMenu[] = null; 
	private String secondMenuString = "";
	private String thirdMenu[] = null;
	private String thirdMenuString  = "";
	private String loginId = null;
	private int gp_menu_num = 0;
	/**
	 * Starts true and is only ever set to false, so one failed statement anywhere makes the whole
	 * save roll back.
	 */
	private boolean flag = true;
	private String msg = "";
	
  /**
   * contruct method
   */
	public AreaAuthModSaveModel(ActionMapping mapping, ActionForm  form, HttpServletRequest  request, 
            HttpServletResponse response,BONCExAction ExAction) {
      super(mapping, form, request, response,ExAction);
	}
	
  /**
   * param method
   */
  public void processParam() throws Exception {

	  topMenu=General.convertNullToEmpty(request.getParameter("topMenu"));
	  secondMenu=request.getParameterValues("secondMenu");
	  thirdMenu =request.getParameterValues("thirdMenu");
	  loginId=General.convertNullToEmpty(request.getParameter("login_id"));
	  System.out.println("tupMenu::"+topMenu);
  }
  
  /**
   * logic method
   */
  public void processLogic() throws Exception {
	  // Auto-commit is off so the delete and all inserts succeed or are undone together.
	  dc.setAutoCommit(false);
	  String sql ="";
	  String update[] = null ;
	  //清除此用户所有的旧权限（区域权限）
	  sql=" delete from " +DSS+".SC_LOGIN_USER_CITY"
	  	+" where LOGIN_ID='" + escapeLiteral(loginId) + "'";
	
	  update = dc.update(sql, false);
	  // dc.update signals failure with "false" in the first element of its result.
	  if (update[0].equals("false") ) {
		    flag = false;
		    msg += "清除老的访问权限时失败！<br>";
	  }
	  // Runs even when the delete failed; flag alone decides commit or rollback.
	  insertSVC();
	  if (flag) 
		  dc.commit();
	  else 
		  dc.rollback();
  }
  
  /**
   * Splits each entry on commas and uses its first two parts as area and city, dropping the first
   * character of the area part and the last character of the city part; for example "(10,20)"
   * gives area "10" and city "20". Each value must yield at least two parts. Inserts continue
   * after a failure, and the returned flag is the shared field, so it also reflects the earlier
   * delete.
   */
  private boolean insertSVC(){
	  String update[] = null ;
	  String InsertareaId = "";
	  String InsertcityId = "";
	  if(!topMenu.equals("")){
		  String[] Topmenu = General.split(topMenu,",");
		  InsertareaId = Topmenu[0];
		  InsertcityId = Topmenu[1];
		  
		  InsertareaId = InsertareaId.substring(1,InsertareaId.length());
		  InsertcityId = InsertcityId.substring(0,InsertcityId.length()-1);
		  String sql = " insert into "+DSS+".SC_LOGIN_USER_CITY (login_id,area_no,city_no)"
					   + " values('" + escapeLiteral(loginId) + "','"+ escapeLiteral(InsertareaId) +"','"+ escapeLiteral(InsertcityId) +"')";
		  update = dc.update(sql, false);
		  if (update[0].equals("false") ) {
			    flag = false;
			    msg += "写入该用户新的一级地域权限时失败！<br>";
		  }
	  }
	  if(secondMenu != null){
		  for(int i=0;i<secondMenu.length;i++){
			  String[] secondmenu = General.split(secondMenu[i],",");
			  InsertareaId = secondmenu[0];
			  InsertcityId = secondmenu[1];
			  
			  InsertareaId = InsertareaId.substring(1,InsertareaId.length());
			  InsertcityId = InsertcityId.substring(0,InsertcityId.length()-1);
			  
			  String sql = " insert into "+DSS+".SC_LOGIN_USER_CITY (login_id,area_no,city_no)"
						   + " values('" + escapeLiteral(loginId) + "','"+ escapeLiteral(InsertareaId) +"','"+ escapeLiteral(InsertcityId) +"')";
			  update = dc.update(sql, false);
			  if (update[0].equals("false") ) {
				    flag = false;
				    msg += "写入该用户新的二级地域权限时失败！<br>";
			  }
		  }
	  }
	  if(thirdMenu != null){
		  for(int i=0;i<thirdMenu.length;i++){
			  String[] thridmenu = General.split(thirdMenu[i],",");
			  InsertareaId = thridmenu[0];
			  InsertcityId = thridmenu[1];
			  
			  InsertareaId = InsertareaId.substring(1,InsertareaId.length());
			  InsertcityId = InsertcityId.substring(0,InsertcityId.length()-1);
			  
			  String sql = " insert into "+DSS+".SC_LOGIN_USER_CITY (login_id,area_no,city_no)"
						   + " values('" + escapeLiteral(loginId) + "','"+ escapeLiteral(InsertareaId) +"','"+ escapeLiteral(InsertcityId) +"')";
			  update = dc.update(sql, false);
			  if (update[0].equals("false") ) {
				    flag = false;
				    msg += "写入该用户新的三级地域权限时失败！<br>";
			  }
		  }
	  }
	  return flag;
  }
  
  
  /**
   * Doubles every single quote so the value can sit inside a quoted SQL literal; null is passed
   * through unchanged.
   */
  private static String escapeLiteral(String value) {
	  return value == null ? null : General.replaceString(value, "'", "''");
  }
  
  /**
   * set attribute
   */
  public void setAttribute() throws Exception {

  }

  /**
   * return success information
   */
  public boolean is_success() {
	  return flag;
  }
  
  /**
   * return failure information
   */
  public String return_msg() {
	  return msg;
  }  
}
