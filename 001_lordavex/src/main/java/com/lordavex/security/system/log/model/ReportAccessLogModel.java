/*
 * Lists individual page-open events from sc_visit_page_log, filtered by area, city, town, user
 * name, page, visit id and a date-time range, one page of rows at a time. It also builds the HTML
 * for the linked area, city and town selectors. processParam reads and reshapes the parameters,
 * and processLogic fills missing location choices from the logged-in user, then builds and runs
 * the Oracle query. setAttribute hands inputs, rows and selector HTML to the view. The townauth
 * value in group var.frame decides whether town columns and the town selector appear, and each
 * step uses fields set by the one before.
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

public class ReportAccessLogModel extends SecurityModel {
    /**
     * For area_id, city_id and town_id, empty or "-1" means no choice was made; processLogic
     * replaces such values before they reach the SQL or the selectors.
     */
    private String area_id;
    private String city_id;
    private String town_id;
    private String login_name;
    private String page_name;
    private String visit_id;

    /**
     * The _desc fields keep the dashed day text for redisplay; start_day and end_day become
     * yyyymmdd, while hour and minute stay in their own fields.
     */
    private String start_day_desc;
    private String start_day;
    private String start_hour;
    private String start_min;

    private String end_day_desc;
    private String end_day;
    private String end_hour;
    private String end_min;

    private Datastore ds;

    private Header header = new Header(request);
    private PageNavigate navigate;
    //设置小时和分钟的选择对象
    private HourMinuteSelect hourMinuteSelect = null;

    public ReportAccessLogModel(ActionMapping mapping,
                                ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response,
                                BONCExAction action) {
        super(mapping, form, request, response, action);
    }

    public void processParam() throws Exception {
        //获取参数
        area_id = General.convertNullToEmpty(request.getParameter("area_id"));
        city_id = General.convertNullToEmpty(request.getParameter("city_id"));
        town_id = General.convertNullToEmpty(request.getParameter("town_id"));
        login_name = General.convertNullToEmpty(request.getParameter("login_name"));
        page_name = General.convertNullToEmpty(request.getParameter("page_name"));
        visit_id = General.convertNullToEmpty(request.getParameter("visit_id"));

        //获取统计时间
        start_day = General.convertNullToEmpty(request.getParameter("start_day"));
        start_hour = General.convertNullToEmpty(request.getParameter("start_hour"));
        start_min = General.convertNullToEmpty(request.getParameter("start_min"));

        end_day = General.convertNullToEmpty(request.getParameter("end_day"));
        end_hour = General.convertNullToEmpty(request.getParameter("end_hour"));
        end_min = General.convertNullToEmpty(request.getParameter("end_min"));
        start_day_desc = start_day;
        end_day_desc = end_day;


        // Reshapes yyyy-mm-dd to yyyymmdd by keeping characters 0-3, 5-6 and 8-9, the same as for
        // the end day below. A non-empty day shorter than ten characters throws.
        if (start_day.length() > 0) {
            start_day = new StringBuffer(start_day.substring(0, 4))
                    .append(start_day.substring(5, 7))
                    .append(start_day.substring(8, 10)).toString();
        }
        if (end_day.length() > 0) {
            end_day = new StringBuffer(end_day.substring(0, 4))
                    .append(end_day.substring(5, 7))
                    .append(end_day.substring(8, 10)).toString();

        }
    }

    public void processLogic() throws Exception {
        //设置地市，区县的省市区选择差值
        getSpecLogic().setPrepareAreaSelectData(true);

        // hourMinuteSelect is created only here, so setAttribute passes null if processLogic has
        // not run.
        hourMinuteSelect = new HourMinuteSelect(request);
        LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);

        //地区选择
        if (city_id.equals("") || city_id.equals("-1")) {
            city_id = area_id.equals("") || area_id.equals("-1") || area_id.equals(userInfo.getAreaID()) ? userInfo.getCityID() : "-1";
        }
        if (area_id.equals("") || area_id.equals("-1")) {
            area_id = userInfo.getAreaID();
        }
        if (town_id.equals("") || town_id.equals("-1")) {
            town_id = city_id.equals(userInfo.getCityID()) ? userInfo.getTownID() : "-1";
        }

        //总的sql语句, 根据是否需要城镇区别配置sql语句
        String sql = "";
        // With townauth Y, the query adds a town_name column and outer-joins the town table on
        // town_no; otherwise it has no town column. The (+) joins keep rows whose codes have no
        // description. decode shows a blank city or town when a level above has no description,
        // and a catch-all label when only that level is missing.
        if (SysParam.getParam(dc, "var.frame", "townauth").toString().equals("Y")) {
            sql = new StringBuffer("select b.login_name, ")
                    .append("  nvl(d.description,'全部地域') area_name, ")
                    .append("  decode(d.description,null,'',nvl(c.description,'全部县市')) city_name, ")
                    .append("  decode(d.description, null, '', decode(c.description,null,'',nvl(f.description,' 全部乡镇'))) town_name, ")
                    .append(" e.page_desc page_name, ")
                    .append("  to_char(a.open_time, 'yyyy-mm-dd hh24:mi') open_time ")
                    .append(" from sc_visit_page_log a, sc_login_user b, ")
                    .append("  code_city c,code_area d, sys_page_info e,")
                    .append(DMCODE).append(".dmcode_town f")
                    .append(" where a.login_id = b.login_id ")
                    .append("  and a.city_id = c.city_id(+) ")
                    .append("  and a.area_id = d.area_id(+) ")
                    .append("  and a.town_id = f.town_no(+) ")
                    .append("  and a.page_id = e.page_id ").toString();

        } else {
            sql = "select b.login_name, " +
                    "  nvl(d.description,'全部地域') area_name, " +
                    "  decode(d.description,null,'',nvl(c.description,'全部县市')) city_name, " +
                    "  e.page_desc page_name, " +
                    "  to_char(a.open_time, 'yyyy-mm-dd hh24:mi') open_time " +
                    " from sc_visit_page_log a, sc_login_user b, " +
                    "  code_city c,code_area d, sys_page_info e" +
                    " where a.login_id = b.login_id " +
                    "  and a.city_id = c.city_id(+) " +
                    "  and a.area_id = d.area_id(+) " +
                    "  and a.page_id = e.page_id ";
        }

        //增加乡镇
        if (town_id != null && !town_id.equals("") && !town_id.equals("-1")) {
            sql += " and a.town_id = '" + escapeSql(town_id) + "'";
        }
        //地区选择
        if (city_id.length() > 0 && !city_id.equals("-1")) {
            sql += " and a.city_id = '" + escapeSql(city_id) + "' ";
        }

        if (area_id.length() > 0 && !area_id.equals("-1")) {
            sql += " and a.area_id = '" + escapeSql(area_id) + "' ";
        }

        // visit_id is matched exactly. login_name and page_name below match anywhere in the text,
        // and since only quotes are doubled, a % or _ in the input still acts as a LIKE wildcard.
        if (visit_id.length() > 0) {
            sql += " and a.visit_id  = '" + escapeSql(visit_id) + "' ";
        }

        if (login_name.length() > 0) {
            sql += " and b.login_name like '%" + escapeSql(login_name) + "%' ";
        }

        if (page_name.length() > 0) {
            sql += " and e.page_desc like '%" + escapeSql(page_name) + "%' ";
        }

        // open_time is rendered as 'yyyymmdd hh24:mi' and compared as text with day, space, hour,
        // colon and minute, e.g. 'yyyymmdd 08:30'. Text order equals time order only while both
        // sides share this fixed-width layout with two-digit hour and minute.
        if (start_day.length() > 0) {
            sql += " and to_char(a.open_time, 'yyyymmdd hh24:mi') >= '" +
                    escapeSql(start_day) + " " + escapeSql(start_hour) + ":" + escapeSql(start_min) + "' ";
        }
        if (end_day.length() > 0) {
            sql += " and to_char(a.open_time, 'yyyymmdd hh24:mi') <= '" +
                    escapeSql(end_day) + " " + escapeSql(end_hour) + ":" + escapeSql(end_min) + "' ";
        }

        //排序
        sql += getOderby("open_time", "desc");

        //加上分页标记
        sql = "select t.*, to_char(rownum) row_num from (" + sql + ") t";
        //分页类
        Pages page = new Pages(request, dc, sql);
        // rownum sits in the outer select, so row_num numbers the already ordered rows. The data
        // and the navigator are read from page before it is closed.
        ds = page.getPageData();
        navigate = new PageNavigate(request, page);
        page.close();

    }

    public void setAttribute() throws Exception {

        //显示初始定义的参数
        request.setAttribute("visit_id", visit_id);
        request.setAttribute("login_name", login_name);
        request.setAttribute("page_name", page_name);
        request.setAttribute("start_day", start_day_desc);
        request.setAttribute("end_day", end_day_desc);

        //数据往页面传递
        request.setAttribute("ds", ds);

        //设置排序列值
        request.setAttribute("header", header);
        //设置分页
        request.setAttribute("navigate", navigate);
        //设置小时和分钟选择
        request.setAttribute("hour_minute_select", hourMinuteSelect);
        //是否需要乡镇
        request.setAttribute("townAuth", SysParam.getParam(dc, "var.frame", "townauth"));
        //三级联动--将三级联动的拼写的html返回
        request.setAttribute("threeLevelHtml", getThreeLevelHtml());

    }

    /**
     * Returns the three select boxes and their scripts as one HTML string, preselecting area_id,
     * city_id and town_id. It needs the values processLogic filled in, so it must run after
     * processLogic. The local ds hides the field of the same name, so the page data already set on
     * the request is untouched.
     */
    private String getThreeLevelHtml() throws Exception {
        //省市区的查询
        String sql = "";
        Datastore ds = null;
        // change_area refills the city box from security.system.common.getCityOptions.do for the
        // chosen area. The area box opens with a "-1" option that stands for the whole province.
        String threeLevelHtml = "&nbsp;<script language=\"JavaScript\" src=\"js/HttpXML.js\"></script><script language=\"JavaScript\" src=\"js/get_city_options.js\"></script><script language=\"Javascript\"> //行区和区县选择的时候需要调用该方法来进行联动选择 \n" +
                "  function change_area(form) {  get_city_options(form.area_id.value,form.city_id,\"全部\",true,\"security.system.common.getCityOptions.do\");}</script> 行区<select name=\"area_id\"  id=\"area_id\" onChange=\"change_area(this.form)\">              <option value=\"-1\" selected>全省</options>";
        sql = "select * from code_area";
        ds = dc.retrieve(sql);
        int iRet = ds.rowCount();
        if (iRet > 0) {
            // Rows are read with 1-based indexes up to rowCount(), and the option whose area_id
            // equals the current area_id is marked selected.
            for (int i = 1; i <= iRet; i++) {
                if (ds.getItemString(i, "area_id").equals(area_id)) {
                    threeLevelHtml += "<option value=\"" + ds.getItemString(i, "area_ID") + "\" selected/>" + ds.getItemString(i, "description") + "</option>";
                } else {
                    threeLevelHtml += "<option value=\"" + ds.getItemString(i, "area_ID") + "\" />" + ds.getItemString(i, "description") + "</option>";
                }
            }
        }
        threeLevelHtml += "</select>&nbsp;区县<select name=\"city_id\"  id=\"city_id\" onChange=\"change_town(this.form)\"> <option value=\"-1\" selected>不限城市</options>";

        // Every row of code_city is listed here, whatever area is chosen; the one equal to city_id
        // is marked selected.
        sql = "select * from code_city";
        ds = dc.retrieve(sql);
        iRet = ds.rowCount();
        if (iRet > 0) {
            for (int i = 1; i <= iRet; i++) {
                if (ds.getItemString(i, "city_id").equals(city_id)) {
                    threeLevelHtml += "<option value=\"" + ds.getItemString(i, "city_id") + "\" selected/>" + ds.getItemString(i, "description") + "</option>";
                } else {
                    threeLevelHtml += "<option value=\"" + ds.getItemString(i, "city_id") + "\" />" + ds.getItemString(i, "description") + "</option>";
                }
            }
        }

        //判断是否需要城镇权限
        if (SysParam.getParam(dc, "var.frame", "townauth").toString().equals("Y")) {

            //查询地市下的城镇
            threeLevelHtml += "</select> 城镇&nbsp;<select name=\"town_id\"" + "  id=\"town_id\" > <option value=\"-1\">全部</options>";
            // Towns are fetched only for the current city_id, with its quotes doubled, and the
            // option equal to town_id is preselected.
            sql = "select * from " + DMCODE + ".dmcode_town where city_no ='" + escapeSql(city_id) + "'";
            ds = dc.retrieve(sql);
            int townCount = ds.rowCount();
            if (townCount > 0) {
                for (int k = 1; k <= townCount; k++) {
                    if (ds.getItemString(k, "town_no").equals(town_id)) {
                        threeLevelHtml += "<option value=\"" + ds.getItemString(k, "town_no") + "\" selected/>" + ds.getItemString(k, "description") + "</option>";
                    } else {
                        threeLevelHtml += "<option value=\"" + ds.getItemString(k, "town_no") + "\" />" + ds.getItemString(k, "description") + "</option>";
                    }
                }
            }
            // change_town refills the town box from common.gettownoptions.do, using the chosen
            // city value as the key.
            threeLevelHtml += "</select> <script language=\"JavaScript\" src=\"js/HttpXML.js\"></script> " +
                    "<script language=\"JavaScript\" src=\"js/get_city_options.js\"></script> " +
                    "<script language=\"Javascript\">     function change_town(form) {    var area_id =form.city_id.value;" +
                    "    get_city_options(area_id,form.town_id,\"全部\",false,\"common.gettownoptions.do\");}</script>";
        } else {
            // change_town is still defined, empty, because the city select calls it on every
            // change whether or not town authority is on.
            threeLevelHtml += "</select> <script language=\"Javascript\">function change_town(form) {}</script>";
        }

        return threeLevelHtml;
    }

    //转义sql字符串常量中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote, e.g. a'b becomes a''b, so the value stays inside its quoted
        // SQL literal; null is returned unchanged.
        return value == null ? null : value.replaceAll("'", "''");
    }

}
