/*
 * Builds a per-area report of how many users exist, how many of them logged in during a date
 * range, and how many logins they made, and passes one page of it to the view. processParam reads
 * the dates and the admin flag and normalises them. processLogic turns them into Oracle SQL and
 * fetches a page. setAttribute copies the results and the original inputs into request attributes.
 * Each step reads fields that the step before it fills, so the three must run in that order.
 */
package com.lordavex.security.system.log.model;

import com.lordavex.javax.Pages;
import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.javax.util.Header;
import com.lordavex.javax.util.PageNavigate;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.util.CommonFunction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class AreaReaderOrderModel extends SecurityModel {
    /**
     * The _desc fields keep the dashed day text for redisplay, while start_day and end_day are
     * rewritten to the compact yyyymmdd form used in SQL.
     */
    private String start_day_desc;
    private String start_day;

    private String end_day_desc;
    private String end_day;

    private String is_admin = "";

    private Datastore ds;

    private Header header = new Header(request);
    private PageNavigate navigate;

    public AreaReaderOrderModel(ActionMapping mapping,
                                ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response,
                                BONCExAction action) {
        super(mapping, form, request, response, action);
    }

    public void processParam() throws Exception {
        //获取统计时间
        is_admin = General.convertNullToEmpty(request.getParameter("is_admin"));
        start_day = General.convertNullToEmpty(request.getParameter("start_day"));
        end_day = General.convertNullToEmpty(request.getParameter("end_day"));

        start_day_desc = start_day;
        end_day_desc = end_day;

        // Keeps characters 0-3, 5-6 and 8-9 of a yyyy-mm-dd value, which drops both separators so
        // the result matches to_char(..., 'yyyymmdd'). A non-empty value shorter than ten
        // characters makes substring throw.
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

        //获取登录用户信息
        LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);

        //地区选择
        String area_id = userInfo.getAreaID();
        // Limits rows to the logged-in user's own area, unless that area is empty or "-1", in
        // which case every area is shown.
        String condition = " ";
        if (area_id.length() > 0 && !area_id.equals("-1")) {
            condition += " and b1.area_id = '" + area_id + "' ";
        }

        //时间条件
        String condition0 = "";
        // A session counts when it ended on or after the start day and began on or before the end
        // day, so sessions crossing either bound are kept. Both sides are compared as yyyymmdd
        // text.
        if (start_day.length() > 0) {
            condition0 += " and to_char(a0.logout_time, 'yyyymmdd') >= '" + escapeSql(start_day) + "' ";
        }
        if (end_day.length() > 0) {
            condition0 += " and to_char(a0.login_time, 'yyyymmdd') <= '" + escapeSql(end_day) + "' ";
        }
        // Only "1" includes administrator accounts; any other value, including empty, drops users
        // whose is_admin is 'Y'.
        if (!is_admin.equals("1")) {
            condition0 += " and b0.is_admin <> 'Y' ";
        }

        //总的sql语句
        String sql = new StringBuffer("select b1.description area_name, ")
                .append("  nvl(user_nums,0) user_nums, ")
                .append("  nvl(visit_users,0) visit_users, ")
                .append("  nvl(visit_nums,0) visit_nums, ")
                .append("  nvl(round(visit_users/user_nums,4),0) visit_ratio, ")
                .append("  nvl(round(visit_nums/visit_users),0) avg_visit_nums ")
                .append(" from ")
                .append(" ( ")
                .append("   select b.area_id,")
                .append("count(b.login_id) user_nums,   ") //该地市的用户的总数
                .append("   count(a.login_id) visit_users,   ") //登陆过的用户
                .append("   sum(a.visit_nums) visit_nums ")   //登录总数
                .append("   from ")
                .append("   ( ")
                .append("     select a0.login_id,count(a0.login_id) visit_nums ")
                .append("     from SC_VISIT_LOG a0,sc_login_user b0 ")
                .append("     where a0.login_id = b0.login_id ").append(condition0)
                .append("     group by a0.login_id ")
                .append("   ) a, sc_login_user b ")
                .append("   where b.login_id = a.login_id(+) ")
                .append("   group by b.area_id ")
                .append(" ) a1, ")
                .append(" ( ")
                .append("   select area_id, description ")
                .append("   from code_area ")
                .append("   union ")
                .append("   select '-1', '全部地域' ")
                .append("   from code_area ")
                .append(" )b1 ")
                .append(" where b1.area_id = a1.area_id(+)").append(condition)
                .toString();

        //排序
        sql += getOderby("", "");

        //加上分页标记
        sql = "select t.*, to_char(rownum) row_num from (" + sql + ") t";
        //分页类
        Pages page = new Pages(request, dc, sql);
        // rownum sits in the outer select, so row_num numbers rows after the inner sort. The data
        // and the navigator are both taken from page before it is closed.
        ds = page.getPageData();
        navigate = new PageNavigate(request, page);
        page.close();

    }

    public void setAttribute() throws Exception {
        //数据往页面传递
        request.setAttribute("ds", ds);

        //显示初始定义的参数
        request.setAttribute("start_day", start_day_desc);
        request.setAttribute("end_day", end_day_desc);
        // Keeps the admin checkbox ticked on redisplay only when is_admin was "1".
        request.setAttribute("admin_checked", is_admin.equals("1") ? "checked" : "");

        //设置排序列值
        request.setAttribute("header", header);
        //设置分页
        request.setAttribute("navigate", navigate);
    }

    //转义sql字符串常量中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside its SQL string literal, e.g. a'b
        // becomes a''b; null is returned as null.
        return value == null ? null : value.replaceAll("'", "''");
    }

}
