/*
 * Serves a paged, filterable list of user visit records, each with a login and logout time.
 * processParam reads the filter fields from the request. processLogic fills in a default area,
 * city and town from the logged-in user, builds an Oracle query with the filters, and reads one
 * page of rows through Pages. setAttribute then puts the rows, the navigation, the filter values
 * as typed and the generated area/city/town selection HTML on the request. The three methods share
 * the fields, so processLogic needs processParam to have run first, and setAttribute needs
 * processLogic. The townauth system parameter decides, in both the query and the HTML, whether the
 * town level is included.
 */
package com.lordavex.security.system.log.model;

import com.lordavex.javax.Pages;
import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.javax.util.Header;
import com.lordavex.javax.util.HourMinuteSelect;
import com.lordavex.javax.util.PageNavigate;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.SysParam;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class VisitLogModel extends SecurityModel 
{                          
  private String area_id;
  private String city_id;
  private String town_id; //乡镇
  private String login_name;
  private String user_stat;
  private String login_ip;
  /**
   * The _desc fields keep the day text exactly as it was submitted, so the form can show it again,
   * while login_day and logout_day are rewritten into the compact form used in SQL.
   */
  private String login_day_desc;
  private String login_day;
  private String login_hour;
  private String login_min;
  private String logout_day_desc;
  private String logout_day;
  private String logout_hour;
  private String logout_min;
  
  /**
   * Only the value "1" includes administrator accounts in the list; the empty default or any other
   * value filters them out.
   */
  private String is_admin = "";

  private HourMinuteSelect hourMinuteSelect = null;

  /**
   * ds and navigate are filled by processLogic and published by setAttribute.
   */
  private Datastore ds;
  private Header header = new Header(request);
  private PageNavigate navigate;
  
  public VisitLogModel(ActionMapping mapping, ActionForm form, 
                         HttpServletRequest request, HttpServletResponse response,
                         BONCExAction owner)
  {
    super(mapping, form, request, response, owner);

  }
  
  public void processParam() throws Exception
  {    
    // Every parameter is turned from null into an empty string so that the later equals and length
    // checks cannot throw on a missing parameter.
    area_id = General.convertNullToEmpty(request.getParameter("area_id"));
    city_id = General.convertNullToEmpty(request.getParameter("city_id"));
    town_id = General.convertNullToEmpty(request.getParameter("town_id"));
    login_name = General.convertNullToEmpty(request.getParameter("login_name"));
    user_stat = General.convertNullToEmpty(request.getParameter("user_stat"));
    login_ip = General.convertNullToEmpty(request.getParameter("login_ip"));
    is_admin = General.convertNullToEmpty(request.getParameter("is_admin"));
    login_day = General.convertNullToEmpty(request.getParameter("login_day"));
    login_hour = General.convertNullToEmpty(request.getParameter("login_hour"));
    login_min = General.convertNullToEmpty(request.getParameter("login_min"));
    logout_day = General.convertNullToEmpty(request.getParameter("logout_day"));
    logout_hour = General.convertNullToEmpty(request.getParameter("logout_hour"));
    logout_min = General.convertNullToEmpty(request.getParameter("logout_min"));

    login_day_desc = login_day;
    logout_day_desc = logout_day;

    // Expects a yyyy-mm-dd shape and keeps characters 0-3, 5-6 and 8-9, so "YYYY-MM-DD" becomes
    // "YYYYMMDD", matching the 'yyyymmdd' format in the SQL; a non-empty value shorter than ten
    // characters throws StringIndexOutOfBoundsException.
    if(login_day.length() > 0)
      login_day = new StringBuffer().append(login_day.substring(0, 4)).append(login_day.substring(5, 7)).append(login_day.substring(8, 10)).toString();
    
    if(logout_day.length() > 0)
      logout_day = new StringBuffer().append(logout_day.substring(0, 4)).append(logout_day.substring(5, 7)).append(logout_day.substring(8, 10)).toString();                                                       
  }
  public void processLogic() throws Exception
  {
    getSpecLogic().setPrepareAreaSelectData(true);//在此处放置加载行区数据的标志

    hourMinuteSelect = new HourMinuteSelect(request);
    LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
    
	  // City is resolved before area gets its default, so it tests the submitted area: with area
	  // "" and city "-1", city becomes the user's city; with some other user's area chosen, city
	  // becomes "-1" (no city filter).
	  if(city_id.equals("") || city_id.equals("-1")){city_id=area_id.equals("") || area_id.equals("-1") || area_id.equals(userInfo.getAreaID()) ? userInfo.getCityID() : "-1";}
	  if(area_id.equals("") || area_id.equals("-1")) {area_id=userInfo.getAreaID();}
	  // The town defaults to the user's own town only when the resolved city is the user's city;
	  // otherwise it is "-1" and no town filter applies.
	  if(town_id.equals("") || town_id.equals("-1")) {town_id=city_id.equals(userInfo.getCityID()) ? userInfo.getTownID() : "-1";}
	 
    String sql = "";

    // With townauth "Y" the query also outer-joins the town table in the DMCODE schema and adds a
    // town_name column; the nested decode leaves city and town names blank when the area
    // description is missing.
    String townAuth=SysParam.getParam(dc, "var.frame", "townauth").toString();
		if(townAuth.equals("Y")){
			sql = new StringBuffer()
    		.append("select a.visit_id, b.login_name, ")
            .append("       b.mobile_phone, ")
            .append("       nvl(d.description,'全部地域') area_name, ")
            .append("       decode(d.description,null,'',nvl(c.description,'全部县市')) city_name, ")
            .append("       decode(d.description,null,'',decode(c.description,null,'',nvl(e.description,'全部乡镇'))) town_name,") 
            .append("       decode(a.status,'0','<font color=red>下线</font>',")
            .append("       '1','<font color=green>在线</font>',")
            .append("       '2','<font color=yellow>离开</font>') status,")
            .append("       a.ip login_ip, ")
            .append("       to_char(a.login_time, 'yyyy-mm-dd hh24:mi') login_time, ")
            .append("       to_char(a.logout_time, 'yyyy-mm-dd hh24:mi') logout_time ")
            .append("  from sc_visit_log a, sc_login_user b, code_city c,code_area d ")
            .append(",").append(DMCODE)
            .append(".dmcode_town e ")

            .append(" where a.login_id = b.login_id ")
            .append("   and b.city_id = c.city_id(+) ")
            .append("   and b.area_id = d.area_id(+) ")
            .append("   and b.town_id = e.town_no(+) ")            
            .toString();
		}else{
			
    // Same query without the town join or the town_name column.
    sql = "select a.visit_id, b.login_name, " +
                 "       b.mobile_phone, " +
                 "       nvl(d.description,'全部地域') area_name, " +
                 "       decode(d.description,null,'',nvl(c.description,'全部县市')) city_name, " +
                 "       decode(a.status,'0','<font color=red>下线</font>'," +
                 "       '1','<font color=green>在线</font>'," +
                 "       '2','<font color=yellow>离开</font>') status," +
                 "       a.ip login_ip, " +
                 "       to_char(a.login_time, 'yyyy-mm-dd hh24:mi') login_time, " +
                 "       to_char(a.logout_time, 'yyyy-mm-dd hh24:mi') logout_time " +
                 "  from sc_visit_log a, sc_login_user b, code_city c,code_area d " +
                 " where a.login_id = b.login_id " +
                 "   and b.city_id = c.city_id(+) " +
                 "   and b.area_id = d.area_id(+) ";

		}
    
    // Each filter value is quoted through escapeSql before it is concatenated, and "-1" or an
    // empty value means no filter at that level.
    if(town_id != null && !town_id.equals("")  && !town_id.equals("-1"))
      sql += " and b.town_id = '" + escapeSql(town_id) + "'";
    if(city_id.length() > 0 && !city_id.equals("-1"))
      sql += " and b.city_id = '" + escapeSql(city_id) + "' ";
    if(area_id.length() > 0 && !area_id.equals("-1"))
      sql += " and b.area_id = '" + escapeSql(area_id) + "' ";
    if(login_ip.length() > 0)
      sql += " and a.ip = '" + escapeSql(login_ip) + "' ";
    // Unless is_admin is "1", accounts flagged is_admin 'Y' are left out.
    if(!is_admin.equals("1"))
      sql += " and b.is_admin <> 'Y' ";
    // The bounds are crossed on purpose: the end bound limits login_time and the start bound
    // limits logout_time, so a visit matches when it overlaps the chosen window. Hour and minute
    // are appended as submitted after a space.
    if(logout_day.length() > 0)
      sql += " and to_char(a.login_time, 'yyyymmdd hh24:mi') <= '" + escapeSql(logout_day) + " " + escapeSql(logout_hour) + ":" + escapeSql(logout_min) + "' ";
    if(login_day.length() > 0)
      sql += " and to_char(a.logout_time, 'yyyymmdd hh24:mi') >= '" + escapeSql(login_day) + " " + escapeSql(login_hour) + ":" + escapeSql(login_min) + "' ";
    // Matches the login name as a substring anywhere in it, not a prefix.
    if(login_name.length() > 0)
      sql += " and b.login_name like '%" + escapeSql(login_name) + "%' ";
    if(user_stat.length() > 0 && !user_stat.equals("-1"))
      sql += " and a.status = '" + escapeSql(user_stat) + "' ";
    
    // Adds the ordering clause returned by getOderby, with login_time descending as its arguments.
    sql += getOderby("login_time", "desc");
    
    // Wraps the ordered query so that rownum numbers the rows after sorting, and exposes it as the
    // text column row_num.
    sql =  new StringBuffer().append("select t.*, to_char(rownum) row_num from (").append(sql).append(") t").toString();
    
    log4j.info(new StringBuffer().append("sql : ").append("\n").append(sql).toString());
    
    // Pages runs the query and gives back only the rows of the page the request asks for; navigate
    // is built from it before it is closed.
    Pages page = new Pages(request, dc, sql);

    ds = page.getPageData();

    navigate = new PageNavigate(request, page);
    page.close(); //释放资源，一定得写
  }
  public void setAttribute() throws Exception
  {
    request.setAttribute("login_name", login_name);
    request.setAttribute("user_stat", user_stat);
    request.setAttribute("login_ip", login_ip);
    request.setAttribute("city_id", city_id);
    // Publishes the dashed day text, not the compact form, so the date fields redisplay as
    // entered.
    request.setAttribute("login_day", login_day_desc);
    request.setAttribute("logout_day", logout_day_desc);
    request.setAttribute("admin_checked", is_admin.equals("1") ? "checked" : "");
    request.setAttribute("ds1", ds);
    request.setAttribute("header", header);
    request.setAttribute("navigate", navigate);
    request.setAttribute("hour_minute_select", hourMinuteSelect);
    // The page gets the raw townauth value so it can decide on the town display the same way the
    // query and the HTML builder do.
    request.setAttribute("townAuth",SysParam.getParam(dc, "var.frame", "townauth"));
    request.setAttribute("threeLevelHtml", getThreeLevelHtml());
  }

  // 转义SQL字符串中的单引号
  private static String escapeSql(String value)
  {
    // Doubles each single quote so a value stays inside its quoted SQL literal, e.g. O'Brien
    // becomes O''Brien; null passes through as null.
    return value == null ? null : value.replace("'", "''");
  }
  
  //获得三级联动的html脚本
	private String getThreeLevelHtml() throws Exception{
		// Builds the area, city and optional town selects as one HTML string; in each list the row
		// whose id equals the current area_id, city_id or town_id is marked selected.
		String threeLevelHtml = "&nbsp;<script language=\"JavaScript\" src=\"js/HttpXML.js\"></script>"+
							    "<script language=\"JavaScript\" src=\"js/get_city_options.js\"></script>"+
							    "<script language=\"Javascript\"> "+
								"//行区和区县选择的时候需要调用该方法来进行联动选择 \n  function change_area(form)"+
								" {  get_city_options(form.area_id.value,form.city_id,\"全部\",true,\"security.system.common.getCityOptions.do\");"+
								"}</script>"+
							    " 行区"+
							    "<select name=\"area_id\"  id=\"area_id\" onChange=\"change_area(this.form)\">"+
		        			    "              <option value=\"-1\" selected>全省</options>";
		//行区
		String areaSql = "select * from code_area";
		// Datastore rows are indexed from 1 to rowCount, hence the 1-based loops below.
		Datastore areaDs = dc.retrieve(areaSql);
		int rowCount = areaDs.rowCount();
		if(rowCount>0){
			for(int i=1;i<=rowCount;i++){
				 if(areaDs.getItemString(i, "area_id").equals(area_id)){
					threeLevelHtml +="<option value=\"" + areaDs.getItemString(i, "area_ID") + "\" selected/>" + areaDs.getItemString(i, "description") + "</option>";
				}else{
					threeLevelHtml +="<option value=\"" + areaDs.getItemString(i, "area_ID") + "\" />" + areaDs.getItemString(i, "description") + "</option>";
				}
			}
		}
		
		threeLevelHtml +="</select>"+
				         "&nbsp;区县"+
						 "<select name=\"city_id\"  id=\"city_id\" onChange=\"change_town(this.form)\"> "+
						 "<option value=\"-1\" selected>不限城市</options>";
		//城市
		
		String citySql = "select * from code_city";
		Datastore cityDs = dc.retrieve(citySql);
		int cityRowCount = cityDs.rowCount();
		if(cityRowCount>0){
			for(int j=1;j<=cityRowCount;j++){
				 if(cityDs.getItemString(j, "city_id").equals(city_id)){
					threeLevelHtml +="<option value="+"\"" + cityDs.getItemString(j, "city_id") + "\" selected/>" + cityDs.getItemString(j, "description") + "</option>";
				}else{
					threeLevelHtml +="<option value="+"\"" + cityDs.getItemString(j, "city_id") + "\" />" + cityDs.getItemString(j, "description") + "</option>";
				}
			}
		}
		
		//乡镇
		String townAuth=SysParam.getParam(dc, "var.frame", "townauth").toString();
		// The town select lists only towns whose city_no equals the resolved city_id, and it
		// carries its own change_town script to reload those options when the city changes.
		if(townAuth.equals("Y")){
			threeLevelHtml +=
			    "</select> "+
				"城镇&nbsp;<select name=\"town_id\"  id=\"town_id\" > " +
					"<option value=\"-1\">全部</options>";
				//乡镇
				String townSql = "select * from " + DMCODE + ".dmcode_town where city_no ='"+escapeSql(city_id)+"'";
				Datastore townDs = dc.retrieve(townSql);
				int townCount = townDs.rowCount();
				if(townCount>0){
					for(int k=1;k<=townCount;k++){
						 if(townDs.getItemString(k, "town_no").equals(town_id)){
							threeLevelHtml +="<option value="+"\"" + townDs.getItemString(k, "town_no") + "\" selected/>" + townDs.getItemString(k, "description") + "</option>";
						}else{
							threeLevelHtml +="<option value="+"\"" + townDs.getItemString(k, "town_no") + "\" />" + townDs.getItemString(k, "description") + "</option>";
						}
					}
				}
				threeLevelHtml+=
				 "</select> "+
				"<script language=\"JavaScript\" src=\"js/HttpXML.js\"></script> "+
				"<script language=\"JavaScript\" src=\"js/get_city_options.js\"></script> "+
				"<script language=\"Javascript\"> "+
				 "    function change_town(form) "+
				 "{   "+
				 " var area_id =form.city_id.value;"+
				 "    get_city_options(area_id,form.town_id,\"全部\",false,"+
				 "\"common.gettownoptions.do\");"+
				 "}</script>";

		}else{
 			// The city select always calls change_town on change, so an empty function is defined
 			// here to keep that handler valid when towns are off.
 			threeLevelHtml +="</select> <script language=\"Javascript\">function change_town(form) {}</script>";
		}
		return threeLevelHtml;
		
	}
}
