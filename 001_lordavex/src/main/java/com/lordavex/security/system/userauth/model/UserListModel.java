/*
 * Lists sc_login_user rows with status '1' and is_admin 'N' as a paged list, filtered by a text
 * search and by area, city and town, and builds the HTML for linked area, city and town selects.
 * processParam reads the four request values into fields, processLogic resolves the location ids
 * against the logged-in user and runs the paged query, and setAttribute publishes the results and
 * the select HTML as request attributes. The calls must run in that order, since processLogic
 * dereferences the fields processParam fills and setAttribute reads what processLogic sets. The
 * townauth parameter, read in both later steps, switches the town column and the town select on or
 * off.
 */
package com.lordavex.security.system.userauth.model;

import com.lordavex.javax.Pages;
import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.javax.util.Header;
import com.lordavex.javax.util.PageNavigate;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class UserListModel extends SecurityModel {

  /**
   * Raw request value until processLogic runs: "" when the parameter is absent, then a resolved id
   * or "-1".
   */
  private String area_id;

  private String city_id;

  private String town_id;

  /**
   * Matched as a substring of login_id or login_name; an empty value adds no search condition.
   */
  private String search_text;

  private Datastore ds;

  private Header header;

  private PageNavigate navigate;

  /**
   * Constructor UserListModel
   */
  public UserListModel(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response,
      BONCExAction action) {
    super(mapping, form, request, response, action);

  }

  /**
   * @see com.lordavex.security.SecurityModel#processParam()
   */
  public void processParam() throws Exception {
    area_id = General.convertNullToEmpty(request
        .getParameter("area_id"));

    city_id = General.convertNullToEmpty(request
        .getParameter("city_id"));

    town_id = General.convertNullToEmpty(request
        .getParameter("town_id"));

    search_text = General.convertNullToEmpty(request.getParameter("search_text"));

  }

  /**
   * @see com.lordavex.security.SecurityModel#processLogic()
   */
  public void processLogic() throws Exception {
    //标识需要行地市下拉框需要准备数据
    //需要准备数据的调用本方法
    getSpecLogic().setPrepareAreaSelectData(true);

    // Example: the user belongs to area A1, city C1, town T1. A request with no ids gives city C1,
    // area A1 and town T1, so the filter is a.town_id = 'T1'. A request with only area A2 gives
    // city "-1" and town "-1", so only a.area_id = 'A2' is applied.
    LoginUserInfo userinfo = CommonFunction.getLoginUserInfo(request);

    // "" or "-1" (the "all" option value in the selects) falls back to the logged-in user's own
    // city when the area is unset or the user's own. Area and town below work the same way, the
    // town falling back only when the city is the user's own.
    if (city_id.equals("") || city_id.equals("-1"))
      city_id = area_id.equals("") || area_id.equals("-1") || area_id.equals(userinfo.getAreaID()) ? userinfo.getCityID() : "-1";
    if (area_id.equals("") || area_id.equals("-1"))
      area_id = userinfo.getAreaID();
    // Town must be resolved after city: while the city is still the raw "", it would not match the
    // user's city and the town would fall to "-1" even for a default request.
    if (town_id.equals("") || town_id.equals("-1"))
      town_id = city_id.equals(userinfo.getCityID()) ? userinfo.getTownID() : "-1";
    // The statement is built in stages: a base select chosen by townauth, then the search clause,
    // then one location condition (the most specific of town, city and area that is not "" or
    // "-1"), then the ordering.
    String sql = "";
    //操作员城市权限;
    if (SysParam.getParam(dc, "var.frame", "townauth").toString().equals("Y")) {
      // With townauth "Y" users are outer-joined to area, city and the DMCODE-prefixed town table
      // and a town_name column is added; each name falls back to an "all" label when its code has
      // no match, and lower names are blanked when the level above has no description.
      sql =
          new StringBuffer(
              "select a.login_id,a.login_name, nvl(b.description,'全部地域') area_name, "
                  + "decode(b.description,null,'',nvl(c.description,'全部县市')) city_name, ")
              .append(
                  " decode(b.description,null,'',decode(c.description,null,'',nvl(d.description,'全部乡镇'))) town_name ").append(
                  "from sc_login_user a, code_area b ," + "code_city c ,").append(DMCODE).append(
                  ".DMCODE_TOWN d").append(
                  " where a.area_id = b.area_id(+) ").append(
                  " and a.city_id = c.city_id(+) ").append(
                  " and a.town_id = d.town_no(+) ").append(" and a.status = '1' and is_admin='N'").toString();
    } else {
      // Same select without the town join or town_name column; the town condition below can still
      // be applied.
      sql =
          "select a.login_id,a.login_name, nvl(b.description,'全部地域') area_name, "
              + "decode(b.description,null,'',nvl(c.description,'全部县市')) city_name "
              + " from sc_login_user a, code_area b ," + "code_city c "
              + " where a.area_id = b.area_id(+) "
              + " and a.city_id = c.city_id(+) " + " and a.status = '1' "
              + "and is_admin='N'";
    }

    //操作员试图条件过滤;
    if (search_text.length() > 0)
      sql +=
          new StringBuffer(" and (").append("a.login_id like '%").append(
              escapeSql(search_text)).append(
              "%' or a.login_name like '%").append(escapeSql(search_text)).append("%') ").toString();

    //地市过滤
    if (town_id != null && !town_id.equals("") && !town_id.equals("-1"))
    sql += new StringBuffer(" and a.town_id = '").append(escapeSql(town_id)).append("'").toString();
    else if (!city_id.equals("") && !city_id.equals("-1")) {
      //操作员用户所属城市;
      sql += new StringBuffer(" and a.city_id = '").append(escapeSql(city_id)).append("' ").toString();
    } else if (!area_id.equals("") && !area_id.equals("-1")) {
      //操作员所属行区用户区域;
      sql += new StringBuffer(" and a.area_id = '").append(escapeSql(area_id)).append("' ").toString();
    }
    // Ordering on login_id ascending comes after every where-condition, so new conditions must be
    // appended before this line.
    sql += getOderby("a.login_id"
        , "asc");
    log4j.info(new StringBuffer("sql:").append(sql).toString());
    //进行分页处理
    Pages page = null;
    // ds, header and navigate are all taken from the page or the request before page.close() runs.
    page = new Pages(request, dc, sql);//分页实例
    ds = page.getPageData();
    header = new Header(request);
    navigate = new PageNavigate(request, page);
    page.close();
  }

  /**
   * @see com.lordavex.security.SecurityModel#setAttribute()
   */
  public void setAttribute() throws Exception {

    request.setAttribute("search_text", search_text);

    request.setAttribute("userauth_list", ds);

    request.setAttribute("userauthlist_header", header);

    // The same townauth switch that decided whether userauth_list has a town_name column is handed
    // to the view.
    request.setAttribute("townAuth",
         SysParam.getParam(dc, "var.frame", "townauth"));

    //增加行区，区县，乡镇三级联动下拉框
    String threeLevelHtml=getThreeLevelHtml();
    // Built from the ids as processLogic resolved them, so the selects preselect the location that
    // filtered the list.
    request.setAttribute("threeLevelHtml", threeLevelHtml);

    request.setAttribute("navigate", navigate);

  }

  /**
   * 转义SQL字符串中的单引号
   */
  private static String escapeSql(String value) {
    // Doubles single quotes so a value stays one SQL literal: O'Neil becomes O''Neil inside the
    // quotes. Null returns null.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * 获取行区，区县，乡镇三级联动下拉框
   */
  private String getThreeLevelHtml() throws Exception{
   //增加行区，区县，乡镇三级联动下拉框
      String threeLevelHtml="&nbsp;" +
      "<script language=\"JavaScript\" src=\"js/HttpXML.js\"></script>" +
      "<script language=\"JavaScript\" src=\"js/get_city_options.js\"></script>"+
      "<script language=\"Javascript\">" +
      " //行区和区县选择的时候需要调用该方法来进行联动选择 \n" +
      "  function change_area(form) {  " +
      "get_city_options(form.area_id.value,form.city_id,\"全部\""+
      ",true,\"security.system.common.getCityOptions.do\");"+
      "}"+
      "</script> "+
      "行区<select name=\"area_id\"  id=\"area_id\" onChange=\"change_area(this.form)\">"+
      "              <option value=\"-1\" selected>全省</options>";
      // Every code_area row becomes an option after the fixed "-1" option, and the one equal to
      // the resolved area_id is preselected. Datastore rows are read from index 1 to rowCount, so
      // zero rows leaves only the "-1" option.
      String areaSql="select * from code_area";
      Datastore areaDs=dc.retrieve(areaSql);
      int rowCount=areaDs.rowCount();
      if(rowCount>0){
        for(int i=1;i<=rowCount;i++){
          if(areaDs.getItemString(i,"area_id").equals(area_id)){
            threeLevelHtml+="<option value=\""+areaDs.getItemString(i,"area_ID")+"\" selected/>"+
                          areaDs.getItemString(i,"description") +
                          "</option>";
          }
          else
            threeLevelHtml+="<option value=\""+areaDs.getItemString(i,"area_ID")+"\" />"+
            areaDs.getItemString(i,"description") +
            "</option>";
        }
      }

      //在联动选择的时候查找DMCODE_TOWN
      threeLevelHtml +="</select>&nbsp;区县<select name=\"city_id\"  id=\"city_id\" onChange=\"change_town(this.form)\"> "+
                "<option value=\"-1\" selected>不限城市</options>";


      // Cities come from all of code_city, not only the chosen area; the city select calls
      // change_town, which both branches below define.
      String citySql="select * from code_city";
      Datastore cityDs=dc.retrieve(citySql);
      int cityRowCount=cityDs.rowCount();
      if(cityRowCount>0){
        for(int j=1;j<=cityRowCount;j++){
          if(cityDs.getItemString(j,"city_id").equals(city_id))
            threeLevelHtml+="<option value=\""+cityDs.getItemString(j,"city_id")+"\" selected/>"+
            cityDs.getItemString(j,"description") +
            "</option>";
          else
            threeLevelHtml+="<option value=\""+cityDs.getItemString(j,"city_id")+"\" />"+
            cityDs.getItemString(j,"description") +
            "</option>";
        }
      }
      String townAuth = SysParam.getParam(dc, "var.frame", "townauth").toString();
      // The town select is emitted only for townauth "Y", listing only towns whose city_no equals
      // the resolved city_id; with city "-1" the query asks for city_no '-1'.
      if(townAuth.equals("Y")){
        threeLevelHtml += "</select> 城镇&nbsp;<select name=\"town_id\"  id=\"town_id\" >"+
        " <option value=\"-1\">全部</options>";
        String townSql="select * from "+DMCODE+".dmcode_town where city_no ='"+escapeSql(city_id)+"'";
        Datastore townDs=dc.retrieve(townSql);
        int townCount=townDs.rowCount();
        if(townCount>0){
          for(int k=1;k<=townCount;k++){
            if(townDs.getItemString(k,"town_no").equals(town_id))
              threeLevelHtml+="<option value=\""+townDs.getItemString(k,"town_no")+"\" selected/>"+
              townDs.getItemString(k,"description") +
              "</option>";
            else
              threeLevelHtml+="<option value=\""+townDs.getItemString(k,"town_no")+"\" />"+
              townDs.getItemString(k,"description") +
              "</option>";
          }
        }
  // Closes the town select and defines change_town, which reloads the town options from the chosen
  // city through get_city_options.
  threeLevelHtml+="</select> "+
  "<script language=\"JavaScript\" src=\"js/HttpXML.js\"></script>"+
  " <script language=\"JavaScript\" src=\"js/get_city_options.js\"></script>"+
  " <script language=\"Javascript\">     "+
  "function change_town(form) {    "+
  "var area_id =form.city_id.value;    "+
  "get_city_options(area_id,form.town_id,\"全部\",false,"+
         "\"common.gettownoptions.do\");}</script>";
}else{
  // Without town authority only the city select is closed, and no town select is emitted;
  // change_town, which the city select calls, does nothing.
  threeLevelHtml+="</select> <script language=\"Javascript\">function change_town(form) {}</script>";
}
return threeLevelHtml;
}
}
