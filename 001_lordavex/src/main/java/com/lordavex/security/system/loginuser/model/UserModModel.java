/*
 * Loads one login user's record for the edit-user page and turns it into request attributes for
 * the view. processParam reads login_id, and processLogic uses it to fetch the user row, the
 * user's current roles and the roles the logged-in operator may grant. processLogic then builds
 * radio and checkbox groups and an HTML fragment of area, city and town selects. setAttribute
 * copies these fields into the request and adds option lists for the upgrade area and city, so the
 * three methods must run in that order. When the "townauth" system parameter is "Y", the town
 * column, the town role filter and a third select are added.
 */
package com.lordavex.security.system.loginuser.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.CheckBoxGroup;
import com.lordavex.javax.util.General;
import com.lordavex.javax.util.Options;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.system.loginuser.ExtendedUserInfo;
import com.lordavex.security.system.util.OptionsDs;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

//修改登录用户页面

public class UserModModel extends SecurityModel {

/**
 * login_id identifies the user being edited; the other string fields are filled from row 1 of the
 * user query and start empty so unset values reach the request as "" rather than null.
 */
private String login_id = "";
  private String login_name = "";
  private String gender = "";
  private String office_tel = "";
  private String mobile_phone = "";
  private String email = "";
  private String remark = "";
  private String town_id = "";
  private String city_id = "";
  private String area_id = "";

  private String upgradecity_id = "";
  private String upgradearea_id = "";
  private String is_admin = "";
  private String is_auditor = "";
  private String password = "";
  private String status = "";
  /**
   * The groups are built in processLogic and stay null until it runs.
   */
  private CheckBoxGroup genderGroup = null;

  private CheckBoxGroup isAdminGroup = null;
  private CheckBoxGroup isAuditorGroup = null;
  private CheckBoxGroup statusGroup = null;
  private CheckBoxGroup roleGroup = null;
  private String has_roles = "";
  private Options upgradeAreaOptions = null;
  private Options upgradeCityOptions= null;
  
  /**
   * Holds the fragment from getThreeLevelHtml, which setAttribute publishes under the name
   * "getThreeLevelHtml".
   */
  private String threeLevelhtml = "";

  public UserModModel(ActionMapping mapping, ActionForm form,
		  HttpServletRequest request, HttpServletResponse response,
		  BONCExAction action) {
    super(mapping, form, request, response, action);
  }

  public void processParam() throws Exception {
    // An absent parameter becomes "" rather than null, so the later login_id.replace calls cannot
    // throw NullPointerException.
    login_id = General.convertNullToEmpty(request.getParameter("login_id"));
  }

  public void processLogic() throws Exception {
	  String sql = "";
    // Both queries differ only in the TOWN_ID column. Doubling quotes turns an id like O'Neil into
    // 'O''Neil' inside the literal. The (+) outer join keeps users with no SC_LOGIN_USER_EXT row,
    // and nvl reports their missing EXT_FLAG as 'N'.
    if (SysParam.getParam(dc, "var.frame", "townauth").equals("Y")) {
      sql = new StringBuffer(
      "select LOGIN_NAME, GENDER, OFFICE_TEL, MOBILE_PHONE, EMAIL, IS_ADMIN, REMARK ,PASSWORD,  VERIFY_CODE, STATUS,TOWN_ID, CITY_ID, AREA_ID, UPGRADE_TOWN_ID, UPGRADE_CITY_ID, UPGRADE_AREA_ID, nvl(EXT_FLAG,'N') IS_AUDITOR from SC_LOGIN_USER a,SC_LOGIN_USER_EXT e  where a.LOGIN_ID = '").append(
          login_id.replace("'", "''")).append("' ").append(
          " and a.LOGIN_ID = e.LOGIN_ID(+)").toString();

    } else {
      sql = new StringBuffer(
      "select LOGIN_NAME, GENDER, OFFICE_TEL, MOBILE_PHONE, EMAIL, IS_ADMIN, REMARK ,PASSWORD,  VERIFY_CODE, STATUS, CITY_ID, AREA_ID, UPGRADE_TOWN_ID, UPGRADE_CITY_ID, UPGRADE_AREA_ID, nvl(EXT_FLAG,'N') IS_AUDITOR from SC_LOGIN_USER a,SC_LOGIN_USER_EXT e  where a.LOGIN_ID = '").append(
          login_id.replace("'", "''")).append("' ").append(
          " and a.LOGIN_ID = e.LOGIN_ID(+)").toString();

    }
    log4j.info(new StringBuffer("::::::::::::::::::::::").append(sql).toString());
    Datastore ds = dc.retrieve(sql);
    // Only row 1 is read, since login_id is expected to match a single user.
    gender = ds.getItemString(1, "GENDER");
    login_name = ds.getItemString(1, "login_name");
    office_tel = ds.getItemString(1, "OFFICE_TEL");
    mobile_phone = ds.getItemString(1, "MOBILE_PHONE");
    email = ds.getItemString(1, "EMAIL");
    is_admin = ds.getItemString(1, "IS_ADMIN");
    is_auditor = ds.getItemString(1, "IS_AUDITOR");
    remark = ds.getItemString(1, "REMARK");
    password = ds.getItemString(1, "PASSWORD");
    status = ds.getItemString(1, "STATUS");

    // TOWN_ID is read only when the first query selected it; otherwise town_id stays "".
    if (SysParam.getParam(dc, "var.frame", "townauth").equals("Y")) {
      town_id = ds.getItemString(1, "TOWN_ID");
    }
    city_id = ds.getItemString(1, "CITY_ID");
    area_id = ds.getItemString(1, "AREA_ID");
    // The upgrade ids are normalised to "" because they are later passed to Options as the
    // selected value.
    upgradecity_id = General.convertNullToEmpty(ds.getItemString(1, "UPGRADE_CITY_ID"));
    upgradearea_id = General.convertNullToEmpty(ds.getItemString(1, "UPGRADE_AREA_ID"));
    //设置SpecLogic的相关参数

    getSpecLogic().setPrepareAreaSelectData(true);
    // Presets the area and city that SpecLogic's area selection data starts on.
    getSpecLogic().setDefaultArea(area_id);
    getSpecLogic().setDefaultCity(city_id);

    sql = new StringBuffer("select * from ").append(DMCODE).append(".dmcode_town").toString();

    // Each group takes the option values, their labels and the user's current value, which marks
    // the checked radio button; setUseTable(false) renders the buttons without a table layout.
    genderGroup = new CheckBoxGroup(new String[] {"M", "F"},

    new String[] {"男", "女"}, gender);
    genderGroup.setInputType("radio");
    genderGroup.setUseTable(false);

    isAdminGroup = new CheckBoxGroup(new String[] {"Y", "N"},

    new String[] {"是", "不是"}, is_admin);
    isAdminGroup.setInputType("radio");
    isAdminGroup.setUseTable(false);
    
    isAuditorGroup = new CheckBoxGroup(new String[] {"Y", "N"},

    new String[] {"是", "不是"}, is_auditor);
    isAuditorGroup.setInputType("radio");
    isAuditorGroup.setUseTable(false);

    // Status is stored as "0" or "1", shown as invalid and valid.
    statusGroup = new CheckBoxGroup(new String[] {"0", "1"},

    new String[] {"无效", "有效"}, status);
    statusGroup.setInputType("radio");
    statusGroup.setUseTable(false);

    // The operator's own area, city and town limit which roles are offered below.
    LoginUserInfo loginUserInfo = CommonFunction.getLoginUserInfo(request);
    //初始化“角色”
    //存储“角色”
    if (SysParam.getParam(dc, "var.frame", "townauth").equals("Y")) {
      // role_name becomes the role name followed, in parentheses, by its area, city and town
      // descriptions. Where a role has no area, the text reads as all regions and the city and
      // town parts are left empty. Where it has an area but no city or town, fixed "all" wording
      // fills the gap.
      sql = new StringBuffer(
      "select a.role_id, (a.role_name || '(' || decode(b.description,null,'全部地域',b.description||' ') || decode(b.description,null,'',nvl(c.description,' 全部县市')) || decode(b.description, null, '', decode(c.description,null,'',nvl(d.description,' 全部乡镇'))) || ')') role_name  from SC_ROLE a,code_area b,code_city c ,").append(
          DMCODE).append(".dmcode_town d").append(" where a.area_id = b.area_id(+) ").append(
          " and a.city_id = c.city_id(+) ").append(" and a.town_id = d.town_no(+)").toString();

    } else {

      sql = "select a.role_id, (a.role_name || '(' || decode(b.description,null,'全部地域',b.description||' ') || decode(b.description,null,'',nvl(c.description,' 全部县市')) || ')') role_name  from SC_ROLE a,code_area b,code_city c "

              + " where a.area_id = b.area_id(+) "

              + " and a.city_id = c.city_id(+) ";
    }

    // An empty or "-1" id means no restriction at that level. An operator with area "-1" sees
    // roles of every area, while area "A1" with city "-1" adds only a.area_id = 'A1'.
    if (!loginUserInfo.getAreaID().equals("") && !loginUserInfo.getAreaID().equals("-1")) {
      sql = new StringBuffer(sql).append(" and a.area_id = '").append(
          loginUserInfo.getAreaID()).append("' ").toString();
    }

    if (!loginUserInfo.getCityID().equals("") && !loginUserInfo.getCityID().equals("-1")) {
      sql = new StringBuffer(sql).append(" and a.city_id = '").append(
          loginUserInfo.getCityID()).append("' ").toString();
    }

    if (SysParam.getParam(dc, "var.frame", "townauth").equals("Y")) {
      if (!"".equals(loginUserInfo.getTownID())
          && !"-1".equals(loginUserInfo.getTownID())) {
        sql = new StringBuffer(sql).append(" and a.town_id = '").append(
            loginUserInfo.getTownID()).append("' ").toString();
      }

    }
    log4j.info(new StringBuffer("角色选项:::::").append(sql).toString());
    Datastore roleDs = dc.retrieve(sql);

    String roleStr = "";
    // The user's current role memberships decide which role boxes start checked.
    sql = new StringBuffer("select role_id from SC_ROLE_MEMBER where LOGIN_ID = '").append(

    login_id.replace("'", "''")).append("'").toString();
    ds = dc.retrieve(sql);
    log4j.info(new StringBuffer("::::::::::::::::::::::::::::").append(sql).toString());
    if (ds.rowCount() > 0) {
      // Datastore rows are 1-based, hence i + 1. Roles R1 and R2 build "R1,R2,", and the trailing
      // comma is then cut to give "R1,R2".
      for (int i = 0; i < ds.rowCount(); i++) {
        roleStr = new StringBuffer(roleStr).append((ds.getItemString(i + 1,
            "role_id"))).append(",").toString();
        log4j.info(new StringBuffer("::::::::::::::::::::::::::::").append(roleStr).toString());
      }
      if (roleStr.length() > 0) {
        roleStr = roleStr.substring(0, roleStr.length() - 1);
      }
    }

    // Options come from the permitted roles and checked ones from roleStr, laid out in three
    // columns; a role the user holds outside the operator's scope is not among the options.
    roleGroup = new CheckBoxGroup(roleDs, "role_id", "role_name", roleStr);
    roleGroup.setCols(3);

    // With no permitted roles, has_roles carries a message telling the page there are none for the
    // current region.
    if (roleDs.rowCount() <= 0) {
      //当前地域没有可供选择的角色
    	has_roles = "当前地域没有可供选择的角色";
    }
    
    // Runs after the role lists are built and before processExtendedUserInfo.
    threeLevelhtml=getThreeLevelHtml();
    
    processExtendedUserInfo();
    
  }
  
  /**
   * Re-reads the user's area, city and town from sc_login_user and returns a fragment of scripts
   * and selects. If no row is found, the codes stay "" and only the leading "-1" entries are
   * marked selected.
   */
  private String getThreeLevelHtml() throws Exception{
      String code_area = "";
	  String code_city = "";
	  String code_town = "";
	  String selectSql = "";
      selectSql = new StringBuffer("select * from sc_login_user where login_id ='").append(login_id.replace("'", "''")).append("'").toString();
      Datastore selectDs = dc.retrieve(selectSql);
      if(selectDs.rowCount() > 0){
    	  code_area = selectDs.getItemString(1, "area_id");
    	  code_city = selectDs.getItemString(1, "city_id");
    	  if(SysParam.getParam(dc, "var.frame", "townauth").equals("Y")){
    		  code_town = selectDs.getItemString(1, "town_id");
    	  }
      }
      //三级地域显示
      String threeLevelHtml = "&nbsp;<script language=\"JavaScript\" src=\"js/HttpXML.js\"></script>"+
						"<script language=\"JavaScript\" src=\"js/get_city_options.js\"></script>"+
						"<script language=\"Javascript\"> //行区和区县选择的时候需要调用该方法来进行联动选择" + 
						" \n "+
						" function change_area(form) { " + 
						" get_city_options(form.area_id.value,form.city_id,\"全部\",true,\"security.system.common.getCityOptions.do\");" +
						"}" +
						"</script>" + 
						" 行区" + 
						"<select name=\"area_id\"  id=\"area_id\" onChange=\"change_area(this.form)\"> " + 
						"             <option value=\"-1\" selected>全省</options>";
      String areaSql = "select * from code_area";
      Datastore areaDs = dc.retrieve(areaSql);
      int rowCount = areaDs.rowCount();
      if(rowCount > 0){
    	  // Loops rows 1 to rowCount, marking as selected the area whose id equals the user's
    	  // stored area.
    	  for(int i = 1; i <= rowCount; i++){
    		  if(areaDs.getItemString(i,"area_id").equals(code_area)){
    			  threeLevelHtml = threeLevelHtml 
    	          				+ "<option value=\"" + areaDs.getItemString(i, "area_ID") + "\" selected/>" + areaDs.getItemString(i, "description") + "</option>";
    		  }else{
    			  threeLevelHtml = threeLevelHtml 
						+ "<option value=\"" + areaDs.getItemString(i, "area_ID") + "\" />" + areaDs.getItemString(i, "description") + "</option>";
    		  }
    	  }
      }
      // The initial city list holds every row of code_city, whatever area is selected; choosing a
      // city calls change_town.
      threeLevelHtml = threeLevelHtml + "</select>&nbsp;"
      			  + "区县"
                  + "<select name=\"city_id\"  id=\"city_id\" onChange=\"change_town(this.form)\">"
                  + " <option value=\"-1\" selected>不限城市</options>";
      String citySql = "select * from code_city";
      Datastore cityDs = dc.retrieve(citySql);
      int cityRowCount = cityDs.rowCount();
      if(cityRowCount > 0){
    	  for(int j = 1; j <= cityRowCount; j++){
    		  
    		  if(cityDs.getItemString(j, "city_id").equals(code_city)){
    			  threeLevelHtml = threeLevelHtml + "<option value=\"" + cityDs.getItemString(j, "city_id") + "\" selected/>" + cityDs.getItemString(j, "description") + "</option>";
    		  }else{
    			  threeLevelHtml = threeLevelHtml + "<option value=\"" + cityDs.getItemString(j, "city_id") + "\" />" + cityDs.getItemString(j, "description") + "</option>";
    		  }
    	  }
      }
      if(SysParam.getParam(dc, "var.frame", "townauth").equals("Y")){
    	  threeLevelHtml = threeLevelHtml 
			  				+ "</select> 城镇&nbsp;" 
			  				+ "<select name=\"town_id\"  id=\"town_id\" >"
			  				+ " <option value=\"-1\">全部</options>";
    	  // Town options are limited to towns whose city_no equals the user's stored city.
    	  String townSql = new StringBuffer("select * from ").append(DMCODE).append(".dmcode_town where city_no ='").append(code_city).append("'").toString();
    			  
    	  Datastore townDs = dc.retrieve(townSql);
    	  int townCount = townDs.rowCount();
    	  if(townCount > 0){
    		  for(int k = 1; k <= townCount; k++){
    			  if(townDs.getItemString(k, "town_no").equals(code_town)){
    				  threeLevelHtml = threeLevelHtml 
    				  					+ "<option value=\"" + townDs.getItemString(k, "town_no") + "\" selected/>" 
    				  					+ townDs.getItemString(k, "description") + "</option>";
    			  }else{
    				  threeLevelHtml = threeLevelHtml 
						+ "<option value=\"" + townDs.getItemString(k, "town_no") + "\" />" 
						+ townDs.getItemString(k, "description") + "</option>";
    			  }
    			  
    		  }
    	  }
    	  // change_town reloads the town list from the selected city through a different action
    	  // than the city reload.
    	  threeLevelHtml = threeLevelHtml
			  + "</select>"
			  + " <script language=\"JavaScript\" src=\"js/HttpXML.js\"></script>"
			  + " <script language=\"JavaScript\" src=\"js/get_city_options.js\"></script>"
			  + " <script language=\"Javascript\"> "
			  + "    function change_town(form) {"
			  + "    var area_id =form.city_id.value;"
			  + "    get_city_options(area_id,form.town_id,\"全部\",false,\"common.gettownoptions.do\");"
			  + "}"
			  + "</script>";
      }else{
    	  // An empty change_town is still defined, because the city select's onChange calls it
    	  // even when towns are off.
    	  threeLevelHtml = threeLevelHtml + "</select><script language=\"Javascript\">function change_town(form) {}</script>";
      }
      return threeLevelHtml;
  }

  /**
   * Must run after processLogic, since it publishes the fields that method fills.
   */
  public void setAttribute() throws Exception {
    request.setAttribute("login_id", login_id);
    request.setAttribute("login_name", login_name);
    request.setAttribute("office_tel", office_tel);
    request.setAttribute("mobile_phone", mobile_phone);
    request.setAttribute("email", email);
    request.setAttribute("remark", remark);
    // The stored password value is passed to the page as read from the user row.
    request.setAttribute("password", password);
    request.setAttribute("getThreeLevelHtml",threeLevelhtml);

    // townAuth lets the page decide whether to show town-related controls.
    request.setAttribute("townAuth", SysParam.getParam(dc, "var.frame", "townauth"));

    request.setAttribute("genderGroup", genderGroup);
    request.setAttribute("isAdminGroup", isAdminGroup);
    request.setAttribute("isAuditorGroup", isAuditorGroup);
    request.setAttribute("statusGroup", statusGroup);
    request.setAttribute("roleGroup", roleGroup);
    request.setAttribute("has_roles", has_roles);
    //升级令的省和市
    Datastore upgradeAreaDs = OptionsDs.getAreaOption(dc, request, true);
    upgradeAreaOptions = new Options(upgradeAreaDs, "area_id", "area_name", upgradearea_id);
    Datastore upgradeCityDs = OptionsDs.getCityOption(dc, request);
    upgradeCityOptions = new Options(upgradeCityDs, "city_id", "city_name", upgradecity_id);
    request.setAttribute("upgradeAreaOptions", upgradeAreaOptions);
    request.setAttribute("upgradeCityOptions", upgradeCityOptions);
    
    // These flags pass the upgrade-area and auditor system settings to the page.
    request.setAttribute("upgradearea.flag", SysParam.getParam(dc, "var.frame", "upgradearea.flag"));
    request.setAttribute("auditor.flag", SysParam.getParam(dc, "var.frame", "auditor.flag"));
  }
  
  /**
   * Hands the request and the edited login_id to ExtendedUserInfo after the main page data is
   * built.
   */
  private void processExtendedUserInfo() throws Exception{
	  ExtendedUserInfo info = new ExtendedUserInfo(dc, request);
	  info.execute(login_id);
  }
}
