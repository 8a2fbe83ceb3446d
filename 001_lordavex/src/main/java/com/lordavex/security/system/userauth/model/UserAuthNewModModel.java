/*
 * Loads one user's menu permissions and either shows them as an editable tree or saves the edited
 * tree, depending on the request. processParam must run first: it fills login_id, menu_type,
 * area_id and operator_id, which every query in processLogic reads. processLogic builds the
 * menu-type filter in condition, loads the user's name, roles and three quoted ID lists, then
 * branches. If selectsubmit is "ok", it replaces the user's direct grants ('U') and blocks ('P')
 * inside that filter in one transaction and logs the change. Otherwise it builds a DOM tree of
 * menus, one checkbox row per menu, and stores it as gb2312 XML in the request attribute auth_str;
 * setAttribute, is_success and return_msg then publish the other results.
 */
package com.lordavex.security.system.userauth.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.javax.util.Options;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.system.util.OperateLog;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.SysParam;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * <p>Title:用户权限的查询、修改和添加</p>
 * <p>Description: 查询用户本身、用户组和用户权限，并生成树性结构，方便用户的权限管理。</p>
 */
public class UserAuthNewModModel extends SecurityModel {
  private String login_id;
  private String login_name;
  private int gp_menu_num;
  /**
   * Menu IDs granted directly to the user, each quoted and followed by a comma, e.g. "'M1','M2',";
   * the same format is used by the two lists below.
   */
  private String menu_str = "";
  /**
   * Menu IDs granted through the user's roles; getDoc and getDocD search it with indexOf to colour
   * those rows green.
   */
  private String usergrp_menu_str = "";
  /**
   * Role IDs joined with ", ", in the same order as the role names in usergrp_str.
   */
  private String userrole_str = "";
  /**
   * Role names joined with ", ", or "无" when the user belongs to no role.
   */
  private String usergrp_str = "";
  /**
   * "-1" stands for every menu type; processParam turns an empty parameter into "-1".
   */
  private String menu_type = "";
  private Options menu_type_options = null;
  /**
   * Collects HTML error fragments, each ending in "<br>", one for every failed save step.
   */
  private String msg = "";
  /**
   * Starts true and is set false by the first failed save step; is_success returns it.
   */
  private boolean flag = true;
  /** 所显示菜单类型的条件，保存时只清除这些菜单的权限 */
  private String condition = "";
  /** 辖属省份ID */
  private String area_id;
  /** 编辑员工的员工ID */
  private String operator_id;
  /** 用户被分配的权限 */
  private String user_menu_str = "";

  /** 定义相关代码值 */
  public static String DMCODE = SysParam.DMCODE_USER;
  public static String DM = SysParam.DM_USER;

  public UserAuthNewModModel(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, BONCExAction action)
  {
    super(mapping, form, request, response, action);
  }


  /**
   * Reads the edited user's ID and the menu-type filter, and takes the area and user ID of the
   * logged-in operator; it expects a logged-in session.
   */
  public void processParam() throws Exception
  {
    // 获得参数
    login_id = General.convertNullToEmpty(request.getParameter("login_id"));
    menu_type = General.convertNullToEmpty(request.getParameter("menu_type"));
    if(menu_type.length() <= 0) {
      menu_type = "-1";
    }
    LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
    area_id = userInfo.getAreaID();
    operator_id = userInfo.getUserID();
  }

  /** 转义SQL字符串常量中的单引号 */
  private static String escapeSql(String value) {
    // Doubles each single quote so a value stays inside its SQL literal, e.g. O'Neil becomes
    // O''Neil; null is returned unchanged.
    return value == null ? null : value.replace("'", "''");
  }

  public void processLogic() throws Exception
  {
    //查询所有的权限
    String s_sql = "";
    Datastore ds = null;
    // condition is spliced after "where 1=1" in later queries, so each part starts with " and ".
    condition = "";

    // With menu_type "03" the filter is " and menu_type='03'"; with "-1" or empty it keeps all
    // types except '99' and 'AA'.
    if(!menu_type.equals("") && !menu_type.equals("-1"))
        condition = condition + " and menu_type='" + escapeSql(menu_type) + "'";
    else
        condition = condition + " and menu_type <>'99' and menu_type<>'AA' ";

    s_sql = "select * from sc_login_user where login_id='" + escapeSql(login_id) + "'";
    ds = dc.retrieve(s_sql);
    if(ds.rowCount() > 0) {
      // login_name stays null when no sc_login_user row matches.
      login_name = ds.getItemString(1, "login_name");
    }

    s_sql = "select * from code_menu_type where menu_type<>'99' and menu_type<>'AA' order by menu_type";
    ds = dc.retrieve(s_sql);
    // The Options list preselects the current menu_type.
    menu_type_options = new Options(ds, "menu_type", "menu_type_name", menu_type);

    //查询该用户的所属组
    s_sql = "select ROLE_NAME,ROLE_ID from SC_ROLE where ROLE_ID in (select ROLE_ID from SC_ROLE_MEMBER where login_id = '" + escapeSql(login_id) + "')";
    ds = dc.retrieve(s_sql);
    if(ds.rowCount() > 0) {
      // Datastore rows and columns are numbered from 1; column 1 is ROLE_NAME and column 2 is
      // ROLE_ID, as in the select.
      for(int i = 1; i <= ds.rowCount(); i++) {
        usergrp_str += ds.getItemString(i, 1) + ", ";
        userrole_str += ds.getItemString(i, 2) + ", ";
      }

      // Cuts the trailing ", ": roles A and B give "A, B, ", which becomes "A, B". This is safe
      // because the loop ran at least once.
      usergrp_str = usergrp_str.substring(0, usergrp_str.length() - 2);
      userrole_str = userrole_str.substring(0, userrole_str.length() - 2);
    }
    else {
      usergrp_str = "无";
    }

    //查询用户自己的权限
    s_sql = "select menu_id from sc_vcl where member_id= '" + escapeSql(login_id) + "' and member_type = 'U'";
    Datastore ds4 = dc.retrieve(s_sql);
    for(int i = 1; i <= ds4.rowCount(); i++) {
      // Quoting each ID means indexOf("'M1'") cannot match inside 'M10'.
      this.menu_str += "'" + ds4.getItemString(i, "menu_id") + "',";
    }

    //查询所属组的权限
    s_sql = "select menu_id,member_id from sc_vcl where member_id in (select ROLE_ID from SC_ROLE_MEMBER where login_id = '" + escapeSql(login_id) + "') and member_type = 'R'";

    Datastore ds5 = dc.retrieve(s_sql);

    for(int i = 1; i <= ds5.rowCount(); i++) {
      this.usergrp_menu_str += "'" + ds5.getItemString(i, "menu_id") + "',";
    }

    //用户有效的权限包括该员工和所属组的权限
    String sqls = "select distinct(menu_id) from (select menu_id, member_id ";
    sqls += "\t  from sc_vcl ";
    sqls += "\t\t\t where member_id in";
    sqls += "\t\t\t       (select ROLE_ID from SC_ROLE_MEMBER where login_id = '" + escapeSql(login_id) + "')";
    sqls += "\t\t\t   and member_type = 'R'";

    sqls += "\t\t\tunion";
    sqls += "\t\t\tselect menu_id, member_id";
    sqls += "\t\t\t  from sc_vcl";
    sqls += "\t\t\t where member_id in";
    sqls += "\t\t\t       (select ROLE_ID from SC_ROLE_MEMBER where login_id = '" + operator_id + "')";
    sqls += "\t\t\t   and member_type = 'R'";
    sqls += "\t\t\tunion";
    sqls += "\t\t  select menu_id, member_id";
    sqls += "\t\t          from sc_vcl t";
    sqls += "\t         where t.member_id = '" + escapeSql(login_id) + "'";
    sqls += "\t           and member_type = 'U')";

    Datastore ds6 = dc.retrieve(sqls);
    for(int i = 1; i <= ds6.rowCount(); i++) {
      this.user_menu_str += "'" + ds6.getItemString(i, "menu_id") + "',";
    }

    try {
      // Autocommit is off so the delete and the inserts that follow commit or roll back as one
      // unit.
      dc.setAutoCommit(false);
      if("ok".equals(request.getParameter("selectsubmit")))	{
        String[] menuBox = request.getParameterValues("menubox");
        // Only grants whose menu passes the current type filter are removed, so grants for menu
        // types not shown stay untouched.
        s_sql = "delete from sc_vcl where member_id = '" + escapeSql(login_id) + "' and member_type='U'"
            + " and menu_id in (select menu_id from sc_sys_menu where 1=1 " + condition + ")";
        String[] update = dc.update(s_sql, false);
        if(update[0].equals("false"))	{
          msg += "清除老的访问权限时失败！<br>";
          flag = false;
        }
        else {
          // Blocks are rewritten only after every grant insert has succeeded.
          flag = insertSVC(menuBox);
          if(flag)
          	flag = processPreventMenu();
        }
        //actionLog=================================
        OperateLog.log(
            dc,
            request,
            "修改用户权限",
            "修改用户权限("
                +
                login_id
                +
                ")，重新加入对以下菜单的访问权限："
                +
                General.union(menuBox, ","));

        if(flag) {
          dc.commit();
        }
        else {
          dc.rollback();
        }
      }
      else {
				// 判断省份
				String sql = getSql(condition);
				String sqld = getSqld(condition);
				
				Document doc = null;
				
				// Area "-1" builds the tree with getSql and getDoc; any other non-null area uses
				// getSqld and getDocD, which hide menus outside user_menu_str. A null area leaves
				// doc null.
				if ("-1".equals(area_id)) {
					doc = (Document)getDoc(sql.toString(),true)[0];
				} else if (!"-1".equals(area_id) && area_id != null) {
					doc = (Document)getDocD(sqld.toString(),true)[0];
				}

//	    DOM树输出到字符串
        OutputFormat format = new OutputFormat(doc);
        // The serializer and bos.toString both use gb2312; if one changes, the other must change
        // with it.
        format.setEncoding("gb2312");
        format.setLineWidth(300);
        format.setIndenting(true);
        format.setIndent(2);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XMLSerializer ser = new XMLSerializer(bos, format);
        ser.serialize(doc);
        request.setAttribute("auth_str",bos.toString("gb2312"));
        // Ends the read-only transaction opened by setAutoCommit(false).
        dc.commit();
      }
    }
    catch(Exception e) {
      // On any exception the transaction is rolled back and the message is passed to the page as
      // "error".
      dc.rollback();
      e.printStackTrace();
      request.setAttribute("error", e.getMessage());
    }
  }

  /**
   * 处理对菜单的阻止
   * @return boolean
   */
  private boolean processPreventMenu() {
    // The menu IDs the page marked as blocked; this is null when none are marked.
    String preventedMenu[] = request.getParameterValues("prevented");
    String[] update = null;
    //先清除老的阻止
    String sql = "delete from sc_vcl where member_id = '" + escapeSql(login_id) + "' and member_type='P' "
        + " and menu_id in (select menu_id from sc_sys_menu where 1=1 " + condition + ")";
    update = dc.update(sql);
    if(update[0].equals("false"))	{
      msg += "清除老的访问权限时失败！<br>";
      return false;
    }

    //增加新阻止的菜单
    if(preventedMenu != null)  {
      sql = "insert into sc_vcl (menu_id,member_id,member_type) values (?,?,?)";
      // Only value[0] changes per loop; the member and type 'P' are fixed, so each insert binds
      // one menu ID.
      String[] type = { "String", "String", "String"};
      Object[] value = new Object[3];
      value[1] = login_id;
      value[2] = "P";
      for(int j = 0; j < preventedMenu.length; j++) {
        value[0] = preventedMenu[j];
        update = dc.updateByParams(sql,type,value,false);
        // The first failed insert stops the loop; processLogic then rolls back the whole save.
        if(update[0].equals("false"))	{
          msg += "插入新的阻止访问权限" + preventedMenu[j] + "时失败！<br>";
          return false;
        }
      }
    }
    return true;
  }



  //省公司
	private String getSql(String condition){
//start with connect by 起始节点 -> 父节点
		String result = "\n"+
					"select\n"+
					"  level,\n"+
					"  a.MENU_ID,\n"+
					"  a.MENU_TYPE,\n"+
					"  a.MENU_NAME MENU_NAME,\n"+
					"  a.PARENT_MENU_ID ,\n"+
					"  b.MEMBER_ID user_flag,\n"+
					"  a.IDX_NO,\n"+
					"  case when c.menu_id is null then 0 else 1 end prevented --用户是否被阻止访问此菜单\n"+
					"from\n"+
					"  SC_SYS_MENU a\n"+
					"  left join SC_VCL b on a.menu_id=b.menu_id and b.member_type ='U'   and  b.MEMBER_ID = '"+escapeSql(login_id)+"'\n"+
					"  left join sc_vcl c on a.menu_id=c.menu_id and c.member_type ='P' /* 用户被阻止的菜单 */  and  c.MEMBER_ID = '"+escapeSql(login_id)+"'\n"+
					"where \n"+
					"  1=1\n"+
					"  "+condition+"\n"+
					"start with\n"+
					"  a.PARENT_MENU_ID = '%root%'\n"+
					"connect by\n"+
					"  prior a.MENU_ID =  a.PARENT_MENU_ID\n"+
					"ORDER SIBLINGS BY\n"+
					"  a.IDX_NO";
		return result;
	}

  // 地方公司
	private String getSqld(String condition){
//start with connect by 起始节点 -> 父节点
		String result = "\n"+
					"select\n"+
					"  level,\n"+
					"  a.MENU_ID,\n"+
					"  a.MENU_TYPE,\n"+
					"  a.MENU_NAME MENU_NAME,\n"+
					"  a.PARENT_MENU_ID ,\n"+
					"  b.MEMBER_ID user_flag,\n"+
					"  a.IDX_NO,\n"+
					"  case when c.menu_id is null then 0 else 1 end prevented --用户是否被阻止访问此菜单\n"+
					"from\n"+
					"  SC_SYS_MENU a\n"+
					"  left join SC_VCL b on a.menu_id=b.menu_id and b.member_type ='U'   and  b.MEMBER_ID = '"+escapeSql(login_id)+"'\n"+
					"  left join sc_vcl c on a.menu_id=c.menu_id and c.member_type ='P' /* 用户被阻止的菜单 */  and  c.MEMBER_ID = '"+escapeSql(login_id)+"'\n"+
					"where \n"+
					"  1=1\n"+
					"  "+condition+"\n"+
					"start with\n"+
					"  a.PARENT_MENU_ID = '%root%'\n"+
					"connect by\n"+
					"  prior a.MENU_ID =  a.PARENT_MENU_ID\n"+
					"ORDER SIBLINGS BY\n"+
					"  a.IDX_NO";
		return result;
	}

  public void setAttribute() throws Exception
  {
    // gp_menu_num is passed as a string, e.g. 0 becomes "0".
    request.setAttribute("gp_menu_num", gp_menu_num +"");
    request.setAttribute("menu_str", menu_str);
    request.setAttribute("usergrp_menu_str", usergrp_menu_str);
    request.setAttribute("usergrp_str", usergrp_str);
    request.setAttribute("login_id", login_id);
    request.setAttribute("login_name", login_name);
    request.setAttribute("menu_type_options", this.menu_type_options) ;
  }

  /**
   * 按菜单层级添加缩进
   * @param level
   * @param et
   * @param doc
   */
   private void getIndents(int level,Element et,Document doc){
   	// Level 1 gets no indent; level 3 gets two text nodes of three full-width spaces each.
   	for(int i=1;i<level;i++)
  		et.appendChild(doc.createTextNode("\u3000\u3000\u3000"));
   }

  /**
    * 构造XML doc对象
    * @return
    * @throws Exception
    * @throws FactoryConfigurationError
    */
   private Object[] getDoc(String sql, boolean isSetChecked) throws Exception, FactoryConfigurationError{
   	// Turns each query row into a div holding indent text, a menubox checkbox, a coloured label
   	// and a block icon, nested under its parent's div.
   	Datastore ds = dc.retrieve(sql.toString());
   	// 建XML doc对象
       Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
   	 	Element root = doc.createElement("div");
       root.setAttribute("id","root");
       doc.appendChild(root);
       Map map = new HashMap();
       Element ec, pec ,ecInput ,font,image;
       //XML doc对象成型
   		for(int i=1;i<=ds.rowCount();i++){
        	String LOGIN_ID = null;
        	// A non-null user_flag means a direct 'U' grant, which ticks the checkbox below.
        	if (isSetChecked) LOGIN_ID = ds.getItemString(i,"user_flag");

   			// The level column is read as a number and truncated to int.
   			int level = ds.getItemDouble(i,"level").intValue();
   			String menu_id = ds.getItemString(i,"MENU_ID").trim();
   			String menu_name = ds.getItemString(i,"MENU_NAME");
   			String parent_menu_id = ds.getItemString(i,"PARENT_MENU_ID").trim();
   			String menu_type = ds.getItemString(i,"MENU_TYPE").trim();
        	int prevented = ds.getItemDouble(i,"prevented").intValue() ;
   			ec = doc.createElement("div");
   			ec.setAttribute("vid",menu_id);
   			ec.setAttribute("menu_type",menu_type);
        	ec.setAttribute("id","span_menu_type");
   			ec.setAttribute("style","display:");


   			ecInput = doc.createElement("input");
   			Text ec_svc_name = doc.createTextNode(menu_name);
   			ecInput.setAttribute("type","checkbox");
   			ecInput.setAttribute("name","menubox");
   			ecInput.setAttribute("value",menu_id);
   			if (isSetChecked)	{
   					if(LOGIN_ID != null) ecInput.setAttribute("checked","true");
   			}
   			ecInput.setAttribute("onclick","selectChild(window.event.srcElement.parentNode);selectParent(window.event.srcElement.parentNode)");
   			getIndents(level,ec,doc);
   			ec.appendChild(ecInput);

        	font = doc.createElement("font");
        	font.appendChild(ec_svc_name);
        	ec.appendChild(font);
            // Green marks menus the user gets through a role, black marks the rest; a menu can be
            // green and also ticked.
            if(usergrp_menu_str.indexOf("'" + menu_id + "'") >= 0)
                font.setAttribute("color", "green");
            else font.setAttribute("color", "black");

        	image = doc.createElement("img");
        	ec.appendChild(image);
        	image.setAttribute("name", "img_prevent");
        	image.setAttribute("style", "cursor:hand;");
        	image.setAttribute("onclick", "prevent_buttion_clicked()");
        	// prevented 1 shows the red icon with the unblock tip; 0 shows the grey icon.
        	if(prevented==1) {
          		image.setAttribute("title","用户被阻止访问此菜单,单击解除阻止");
          		image.setAttribute("src", "images/common/prevent_red.gif");
        	}
        	else {
          		image.setAttribute("title","单击阻止用户访问此菜单");
          		image.setAttribute("src", "images/common/prevent_grey.gif");
        	}

   			pec = null;
   			// The parent is found by looking up an earlier row's ID in map. If a row's parent was
   			// filtered out or never came first, the row is attached to root, e.g. a level-3 menu
   			// under a menu of another type.
   			Object op = map.get(parent_menu_id);
   			if ( op != null ){
   				pec = (Element) op;
   				pec.appendChild(ec);
   			} else {
   				root.appendChild(ec);
   			}
   			// Registers this row so later rows whose PARENT_MENU_ID equals menu_id nest under it.
   			map.put(menu_id,ec);
   		}
   		// Returns the document and the ID-to-div map; processLogic uses only the document.
   		return new Object[]{doc,map};
   }

  /** 地方公司 - getDoc(String sql, boolean isSetChecked) */
  private Object[] getDocD(String sql, boolean isSetChecked) throws Exception, FactoryConfigurationError{
   	Datastore ds = dc.retrieve(sql.toString());
   	// 建XML doc对象
       Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
   	 	Element root = doc.createElement("div");
       root.setAttribute("id","root");
       doc.appendChild(root);
       Map map = new HashMap();
       Element ec, pec ,ecInput ,font,image;
       //XML doc对象成型
   		for(int i=1;i<=ds.rowCount();i++){
        	String LOGIN_ID = null;
        	if (isSetChecked) LOGIN_ID = ds.getItemString(i,"user_flag");

   			int level = ds.getItemDouble(i,"level").intValue();
   			String menu_id = ds.getItemString(i,"MENU_ID").trim();
   			String menu_name = ds.getItemString(i,"MENU_NAME");
   			String parent_menu_id = ds.getItemString(i,"PARENT_MENU_ID").trim();
   			String menu_type = ds.getItemString(i,"MENU_TYPE").trim();
        	int prevented = ds.getItemDouble(i,"prevented").intValue() ;
   			ec = doc.createElement("div");
   			ec.setAttribute("vid",menu_id);
   			ec.setAttribute("menu_type",menu_type);
        	ec.setAttribute("id","span_menu_type");
   			// Rows outside user_menu_str are hidden with display:none but stay in the form, so a
   			// ticked hidden checkbox is still submitted on save.
   			if(user_menu_str.indexOf("'" + menu_id + "'") >= 0)
           		ec.setAttribute("style","display:");
   			else ec.setAttribute("style","display:none");

   			ecInput = doc.createElement("input");
   			Text ec_svc_name = doc.createTextNode(menu_name);
   			ecInput.setAttribute("type","checkbox");
   			ecInput.setAttribute("name","menubox");
   			ecInput.setAttribute("value",menu_id);
   			if (isSetChecked)	{
   					if(LOGIN_ID != null) ecInput.setAttribute("checked","true");
   			}
   			ecInput.setAttribute("onclick","selectChild(window.event.srcElement.parentNode);selectParent(window.event.srcElement.parentNode)");
   			getIndents(level,ec,doc);
   			ec.appendChild(ecInput);

        	font = doc.createElement("font");
        	font.appendChild(ec_svc_name);
        	ec.appendChild(font);
            if(usergrp_menu_str.indexOf("'" + menu_id + "'") >= 0)
                font.setAttribute("color", "green");
            else font.setAttribute("color", "black");

        	image = doc.createElement("img");
        	ec.appendChild(image);
        	image.setAttribute("name", "img_prevent");
        	image.setAttribute("style", "cursor:hand;");
        	image.setAttribute("onclick", "prevent_buttion_clicked()");
        	if(prevented==1) {
          		image.setAttribute("title","用户被阻止访问此菜单,单击解除阻止");
          		image.setAttribute("src", "images/common/prevent_red.gif");
        	}
        	else {
          		image.setAttribute("title","单击阻止用户访问此菜单");
          		image.setAttribute("src", "images/common/prevent_grey.gif");
        	}

   			pec = null;
   			Object op = map.get(parent_menu_id);
   			if ( op != null ){
   				pec = (Element) op;
   				pec.appendChild(ec);
   			} else {
   				root.appendChild(ec);
   			}
   			map.put(menu_id,ec);
   		}
   		return new Object[]{doc,map};
   }

  /**
   * Inserts one 'U' row per checked menu ID. A null array (nothing ticked) returns true, so after
   * the earlier delete the user has no direct grants in the filtered types.
   */
  private boolean  insertSVC(String[] menu_id)
   {
    String[] update = null;
    // This local flag hides the field of the same name; processLogic copies the result back.
    boolean flag = true;
     if (menu_id != null)
     {
       String sql ;
       String[] type = new String[3];
       Object[] value = new Object[3];
       for(int j = 0; j < menu_id.length; j++)
       {
         type[0] = "String";
         value[0] = menu_id[j];
         type[1] = "String";
         value[1] = login_id;
         type[2] = "String";
         value[2] = "U";
         sql = "insert into sc_vcl (menu_id,member_id,member_type) values (?,?,?)";
         update = dc.updateByParams(sql,type,value,false);
         // The first failure adds a message and ends the loop; earlier inserts are rolled back by
         // processLogic.
         if(update[0].equals("false"))
         {
           flag = false;
           msg += "插入新的访问权限" + menu_id[j] + "时失败！<br>";
           break;
         }
      }
    }
    return flag;
   }


  /**
   * Is false only when a save step failed in this request.
   */
  public boolean is_success()
  {
    return flag;
  }

  /**
   * Returns the HTML error text collected during the save, or an empty string.
   */
  public String return_msg()
  {
    return msg;
  }


}
