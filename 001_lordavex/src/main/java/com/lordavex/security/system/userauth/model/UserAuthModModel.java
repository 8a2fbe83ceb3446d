/*
 * Builds the menu-permission editor for one user. processParam reads login_id and menu_type.
 * processLogic loads the user's name, the system-type options, three levels of menus from
 * sc_sys_menu and the user's direct and role-based grants from sc_vcl, and renders the menu tree
 * as one HTML string. setAttribute copies the results into request attributes. The field names it
 * emits (gp_menu_i, show_gp_i, p_menu_i, menu_i_j) and gp_menu_num are what UserAuthModSaveModel
 * reads back, so the two classes must change together.
 */
package com.lordavex.security.system.userauth.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.javax.util.Options;
import com.lordavex.security.SecurityModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

 public class UserAuthModModel extends SecurityModel 
{
	private String login_id;
	private String login_name;
	/**
	 * Number of top-level group menus. The page posts it back so the save model knows how many
	 * gp_menu_i fields to scan.
	 */
	private int gp_menu_num;
	/**
	 * Single-quoted, comma-terminated ids of menus granted to the user directly, for example
	 * 'M01','M02', with the trailing comma kept.
	 */
	private String menu_str = "";
	private String usergrp_menu_str = "";
	private String usergrp_str = "";
	private String auth_str = "";
	private String menu_type = "";
	private Options menu_type_options = null;
  
  public UserAuthModModel(ActionMapping actionMapping, ActionForm actionForm, 
							HttpServletRequest request, HttpServletResponse response,
							BONCExAction action) {
		super(actionMapping, actionForm, request, response, action);
	}

	public void processParam() throws Exception {
    login_id = General.convertNullToEmpty(request.getParameter("login_id"));
	menu_type=General.convertNullToEmpty(request.getParameter("menu_type"));
		if (menu_type.length()<=0) menu_type="-1";//menu_type有可能为空字符串，这里把他设为"-1"
  }

	public void processLogic() throws Exception {
		String sql = "";
		Datastore ds = null;
		//拼入SQL前转义单引号
		String sql_login_id = login_id.replace("'", "''");
		String sql_menu_type = menu_type.replace("'", "''");
		String condition="";//用于组合查询条件的语句
		// The condition built here is appended to all three sc_sys_menu queries below, so groups,
		// main menus and submenus share one scope.
		if(!menu_type.equals("")&&!menu_type.equals("-1")){//变量选择了系统类型，条件字符串相应组成
		    condition+=" and menu_type='"+sql_menu_type+"'";
		}else{
			condition+=" and menu_type <>'99' and menu_type<>'AA' ";//屏蔽掉系统类型99和AA
		}
		
		//查找用户姓名
		sql = "select * from sc_login_user where login_id='" + sql_login_id + "'";
		ds = dc.retrieve(sql);
		// When no sc_login_user row matches, login_name stays null and is still set as a request
		// attribute.
		if(ds.rowCount() > 0)
			login_name = ds.getItemString(1, "login_name");
		
		//查找系统类型信息
		sql = "select * from code_menu_type where menu_type<>'99' and menu_type<>'AA' order by menu_type";
		ds = dc.retrieve(sql);
		// This list always excludes types 99 and AA, even when a type is chosen, matching the
		// default filter in condition; the current menu_type is passed along with the value and
		// label columns.
		menu_type_options = new Options(ds,"menu_type","menu_type_name",menu_type);
		
		//查找功能组菜单信息
		sql = "select menu_id, menu_name,menu_type from sc_sys_menu "	//查找第一级菜单
			+	" where parent_menu_id = '%root%' " +condition;
		// Levels differ only by parent_menu_id. Here '%root%' is compared with =, so its percent
		// signs are literal; main menus have a parent without a dot, and submenus a parent
		// containing one (LIKE '%.%').
		sql += " order by menu_id";

    Datastore ds1 = dc.retrieve(sql);
		// The row order of ds1 fixes the group number i used in every field name generated below.
		gp_menu_num = ds1.rowCount();    
		
		//查找主菜单信息
		sql = "select menu_id, parent_menu_id, menu_name from sc_sys_menu "	//查找第二级菜单
			+	" where parent_menu_id not like '%.%' and parent_menu_id<>'%root%' " +condition;
		sql += " order by menu_id";
    Datastore ds2 = dc.retrieve(sql);
    
    //查找子菜单信息
    sql = "select menu_id, parent_menu_id,menu_name from sc_sys_menu "
    	+	" where parent_menu_id like '%.%'" +condition;
	  sql += " order by menu_id";
    Datastore ds3 = dc.retrieve(sql);	

	  //查找用户本人的权限菜单
	  sql = "select menu_id from sc_vcl "
		  + "where member_id= '" + sql_login_id + "' and member_type = 'U'";
	  Datastore ds4 = dc.retrieve(sql);	
	  // Each direct grant is appended as 'id', so rows A, B, C give 'A','B','C', with the trailing
	  // comma left in place.
	  for(int i=1; i<=ds4.rowCount(); i++) {
		  String menu_id = ds4.getItemString(i, "menu_id");
	 	  menu_str += "'" + menu_id + "',";
	  }

	  //查找用户所属角色的权限菜单
	  sql = "select menu_id,member_id from sc_vcl "
		  + "where member_id in (select ROLE_ID from SC_ROLE_MEMBER where login_id = '"+sql_login_id+"') "
		  + "and member_type = 'R'";
	  // Role grants are sc_vcl rows of member_type 'R' whose member_id is one of the user's roles
	  // in SC_ROLE_MEMBER; a menu granted by two roles appears twice in usergrp_menu_str.
	  Datastore ds5 = dc.retrieve(sql);	
		for(int i=1; i<=ds5.rowCount(); i++) {
		  String menu_id = ds5.getItemString(i, "menu_id");
	 	  usergrp_menu_str += "'" + menu_id + "',";
		}

    //查找用户所属角色的名称
    sql = "select ROLE_NAME from SC_ROLE where ROLE_ID in (select ROLE_ID from SC_ROLE_MEMBER where login_id = '" + sql_login_id + "')";
    // ds5 is reused for role names, after the role grants have already been copied into
    // usergrp_menu_str.
    ds5 = dc.retrieve(sql);
    if(ds5.rowCount() > 0)
    {
    	for(int i=1; i<=ds5.rowCount(); i++) 
    		usergrp_str += ds5.getItemString(i, 1) + ", ";
    	// Drops the final ", ", so "Admin, Ops, " becomes "Admin, Ops". The rowCount check guards
    	// this line, since an empty string would make substring(0, -2) throw.
    	usergrp_str = usergrp_str.substring(0, usergrp_str.length() - 2);
    }
    else
    	usergrp_str = "无";
    
	  //循环生成菜单
	  for(int i=1; i<=ds1.rowCount(); i++) {	//查找功能组菜单信息
	  	// i numbers the groups from 1 to gp_menu_num and becomes the suffix of gp_menu_i,
	  	// show_gp_i and p_menu_i.
	  	String gp_menu_id = ds1.getItemString(i, "menu_id");
	  	String gp_menu_name = ds1.getItemString(i, "menu_name");
	  	String gp_menu_type = ds1.getItemString(i, "menu_type");
	    // The wrapping span records the group's menu_type as an attribute in the markup.
	    auth_str += "<span id='span_menu_type' style='diplay:'"+" menu_type ='"+gp_menu_type+"'"+">";//存储功能组的系统类型
		  auth_str += "<table width='98%' bgcolor='#FFFFFF' border='0' cellpadding='1' cellspacing='1' align='center' bordercolor='#009ACE' class='table1'>";
		  auth_str += "<tr bgcolor='#90C7FF' ><td colspan=3>";
		  // show_gp_i is always emitted as 'Y'; the save model stores group i only when this field
		  // reads "Y".
		  auth_str += "<input type='checkbox' name='gp_menu_" + i + "' value='" + gp_menu_id + "'"
			  + " onClick='check_gp_menu(" +i+")' >"
			  +	"<input type=hidden name=show_gp_" + i + " value='Y' >"
			  + "<span id=\"exp_gp_menu_"+i+"\">"+gp_menu_name+"</span>"; 
		  auth_str += "</td></tr>";

		  //循环生成主菜单
		  ds2.setFilter("parent_menu_id='" + gp_menu_id + "'");
      // ds2 is filtered on this group's id before the loop, so each group lists only main menus
      // whose parent is gp_menu_id.
      ds2.filter();
		  for(int j=1; j<=ds2.rowCount(); j++) {
       	String p_menu_id = ds2.getItemString(j, "menu_id");
       	String p_menu_name = ds2.getItemString(j, "menu_name");
       	auth_str += "<tr bgcolor='#EDF6FF'><td width=25>&nbsp;</td><td colspan=2>";
		  	// Every main menu in group i shares the name p_menu_i, so the checked ones post as one
		  	// array. j, its position in the filtered list, becomes the suffix of menu_i_j for its
		  	// submenus.
		  	auth_str += "<input type='checkbox' name='p_menu_"+ i + "' value='" + p_menu_id + "'"
			  	+ " onClick='check_p_menu(" + i + "," + j + ")' ><span id=\"exp_p_menu_"+i+"\">"+p_menu_name+"</span>"; 
		  	auth_str += "</td></tr>";

		  	//循环生成子菜单
        ds3.setFilter("parent_menu_id='" + p_menu_id + "'");
				// ds3 is narrowed the same way, to the submenus of the current main menu.
				ds3.filter();
		  	auth_str += "<tr bgcolor='#F9F9F9'><td width=25>&nbsp;</td><td width=25>&nbsp;</td><td>";
		  	auth_str += "<table width=\"100%\" border=\"0\" cellspacing=\"2\" cellpadding=\"0\">";
		  	int k=1;
		  	for(k=1; k<=ds3.rowCount(); k++) {
		  		String menu_id = ds3.getItemString(k, "menu_id");
		  		String menu_name = ds3.getItemString(k, "menu_name");
		   		// Submenus are laid out four to a row: k%4==1 opens a row and k%4==0 closes it,
		   		// and each cell is 25% wide (100/4 in integer arithmetic).
		   		if ((k%4)==1) auth_str += "<tr>";
		   		auth_str += "<td width='" + 100/4 + "%'>";
		   		auth_str += "<input type='checkbox' name='menu_" + i + "_" + j
		   			+ "' value='" + menu_id + "'" 
		   			+ " onClick='check_menu(" +i+ ","+j+")' >"
		   			+ "<span id=\"exp_menu_"+i+"_"+j+"\">"+menu_name+"</span> ";
		   		auth_str += "</td>";
		   		if ((k%4)==0) auth_str += "</tr>";
		   	}
		   	// After the loop k is the count plus one. With 6 submenus k=7, so cells for k=7 and 8
		   	// pad the row, k reaches 9 and the row closes. With 4 or 0 submenus k is 5 or 1, and
		   	// no padding is added.
		   	if(k%4!=1) {
		   		for(;k%4!=1;k++) auth_str += "<td width='" + 100/4 + "%'></td>";
		   		auth_str += "</tr>";
		   	}
		   	auth_str += "</table>"; 
		   	auth_str += "</td></tr>";
		  }
		  
		  auth_str += "</table>";

      auth_str += "<br>";
      auth_str += "</span>";
	  }
  }

	public void setAttribute() throws Exception {
		// gp_menu_num is stored as a String; UserAuthModSaveModel parses the posted value back
		// with new Integer.
		request.setAttribute("gp_menu_num", gp_menu_num+"");
		request.setAttribute("menu_str", menu_str);
		request.setAttribute("usergrp_menu_str", usergrp_menu_str);
		request.setAttribute("usergrp_str", usergrp_str);
		request.setAttribute("auth_str", auth_str);
		request.setAttribute("login_id", login_id);
		request.setAttribute("login_name", login_name);
		request.setAttribute("menu_type_options",menu_type_options);
	}

}
