/*
 * Replaces one user's direct menu grants for the chosen system type in a single transaction.
 * processParam reads menu_type, login_id and gp_menu_num. processLogic deletes the user's existing
 * 'U' grants in that scope, inserts one sc_vcl row per posted group, main menu and submenu id,
 * then commits or rolls back according to flag. is_success and return_msg report the result to the
 * action.
 */
package com.lordavex.security.system.userauth.model;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class UserAuthModSaveModel extends SecurityModel {
	private String menu_type=null;
	private String login_id = null;
  private int gp_menu_num = 0;
	/**
	 * Starts true and is only ever set to false; any failed delete or insert makes processLogic
	 * roll back everything.
	 */
	private boolean flag = true;
	private String msg = "";

  public UserAuthModSaveModel(ActionMapping actionMapping, ActionForm actionForm, 
							HttpServletRequest request, HttpServletResponse response,
							BONCExAction action) {
		super(actionMapping, actionForm, request, response, action);
	}

  public void processParam() throws Exception {
  	menu_type=General.convertNullToEmpty(request.getParameter("menu_type"));
    login_id = General.convertNullToEmpty(request.getParameter("login_id"));
    // A missing or non-numeric gp_menu_num makes new Integer throw NumberFormatException before
    // any database work.
    gp_menu_num = new Integer(request.getParameter("gp_menu_num")).intValue(); 
  }

  public void processLogic() throws Exception {
  	// Autocommit is off so that the delete and all inserts take effect together at the commit
  	// below, or are undone by the rollback.
  	dc.setAutoCommit(false);
  	
		//拼入SQL前转义单引号
		String sql_login_id = login_id.replace("'", "''");
		String sql_menu_type = menu_type.replace("'", "''");
		String condition="";//用于组合查询条件的语句
		if(!menu_type.equals("")&&!menu_type.equals("-1")){//变量选择了系统类型，条件字符串相应组成
		    condition+=" and menu_type='"+sql_menu_type+"'";
		}else{
			condition+=" and menu_type <>'99' and menu_type<>'AA' ";//屏蔽掉系统类型99和AA
		}
  	
    //清除老的访问权限
  	String[] update = null;
    // Only grants whose menu falls in the same condition scope as the page are deleted, so grants
    // for other system types remain.
    String sql = "delete from sc_vcl "
    	+ "where member_id = '" + sql_login_id + "' and member_type='U' and menu_id in "
    	+ "(select menu_id from sc_sys_menu where 1=1 "+condition+")";
    update = dc.update(sql,false);
    // The first element of the array returned by dc.update is compared with "false" to detect a
    // failed statement.
    if(update[0].equals("false")) {
    	flag = false;
    	msg += "清除老的访问权限时失败！<br>";
    }
    
   	//插入新的权限菜单
  	String[] gp_menu_id = null;
  	String[] p_menu_id = null;
  	String[] menu_id = null;
   	for (int i=1;i<=gp_menu_num;i++){//插入功能组及其下级菜单的权限
       gp_menu_id = request.getParameterValues("gp_menu_" + i);
       // Group i is saved only when its checkbox was posted, no earlier step failed, and show_gp_i
       // is "Y". show_gp_i must be posted whenever gp_menu_i is, otherwise equals is called on
       // null.
       if(gp_menu_id != null && flag && request.getParameter("show_gp_"+i).equals("Y")) {
       	flag &= insertSVC(gp_menu_id);
       	if(!flag) break;
       	if(flag) {
       		p_menu_id = request.getParameterValues("p_menu_" + i);
       		if(p_menu_id != null) {
       			flag &= insertSVC(p_menu_id);
       			if(flag) {
       				// j runs from 1 to the number of checked main menus plus 99, so 3 checked
       				// gives j from 1 to 102. Names that were not posted give null, which insertSVC
       				// treats as success.
       				for(int j=1; j<=p_menu_id.length+99; j++){
       					menu_id = request.getParameterValues("menu_" + i + "_" + j);
       					flag &= insertSVC(menu_id);
       				}
       			}
       		}
       	}
			}
    }
   
    //提交处理结果
    if(flag)
      dc.commit();
    else
      dc.rollback();	
  }
  
	//插入新的权限菜单
  private boolean insertSVC(String[] menu_id) {
  	String[] update = null;
  	boolean flag = true;
    // A null array, meaning that field was not posted, inserts nothing and returns true.
    if(menu_id != null) {
    	String[] type = new String[3];
  		Object[] value = new Object[3];
    	for(int j=0; j<menu_id.length; j++) {
    		type[0] = "String";
    		value[0] = menu_id[j];
    		type[1] = "String";
    		value[1] = login_id;
    		type[2] = "String";
    		value[2] = "U";
    		String sql = "insert into sc_vcl (menu_id,member_id,member_type) values (?,?,?)";
      	// Values are bound as parameters, each id paired with login_id and member type 'U'. The
      	// first failure adds that id to msg and stops this batch.
      	update = dc.updateByParams(sql,type,value,false);
				if(update[0].equals("false")) {
      		flag = false;
      		msg += "插入新的访问权限" + menu_id[j] + "时失败！<br>";
      		break;
				}	        	
    	}
    }
    return flag;
  }

	public void setAttribute() throws Exception {
	}
	
  /**
   * Also returns true before processLogic has run, since flag starts true.
   */
  public boolean is_success() {
    return flag;
  }
  
  public String return_msg() {
    return msg;
  }

}
