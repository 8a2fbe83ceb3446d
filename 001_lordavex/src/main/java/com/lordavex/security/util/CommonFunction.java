/*
 * Static helpers that read the logged-in user from the HTTP session and run lookups through a
 * DataCenter. isAdmin checks the user's is_admin flag. The getCurrentMonth and getCurrentDay pairs
 * decide whether the user may see unaudited data, build a filter on module and table name, and
 * pass it to the FromFact methods, which select the largest month or day ID and format it for
 * display. Every string placed between quotes in these statements first goes through escapeSql.
 */
package com.lordavex.security.util;

import com.lordavex.javax.DataCenter;
import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.util.General;
import com.lordavex.security.loginuser.LoginUserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class CommonFunction
{
    public CommonFunction()
    {
    }

    /**
     * 获取当前登录用户信息
     *
     * @param request
     * @return
     */
    public static LoginUserInfo getLoginUserInfo(HttpServletRequest request)
    {
        // getSession(true) creates a session when none exists, in which case the attribute is
        // unbound and null is returned.
        HttpSession session = request.getSession(true);
        String sessionKey = General.getSystemParameter(request.getClass(),
            "SESSION_KEY_USERINFO");
        LoginUserInfo userInfo = (LoginUserInfo) session.getAttribute(sessionKey);
        return userInfo;
    }

    /**
     * 功能说明：判断登录用户是否管理员
     *
     * @param dc
     *            com.lordavex.javax.DataCenter
     * @param request
     *            javax.servlet.http.HttpServletRequest
     * @return isAdmin boolean
     * @exception Exception
     *                生成异常信息
     */
    public static boolean isAdmin(DataCenter dc, HttpServletRequest request)
        throws Exception
    {
        boolean isAdmin = false;
        // Needs a user in the session; a null userInfo makes the next line throw.
        LoginUserInfo userInfo = getLoginUserInfo(request);
        String userID = userInfo.getUserID();
        String sql = "select is_admin from sc_login_user where login_id = '"
            + escapeSql(userID) + "'";
        Datastore ds = dc.retrieve(sql);
        // Reads the first returned row; the comparison ignores case, so "y" also counts as admin
        // and any other value means false.
        if (ds.getItemString(1, "is_admin").equalsIgnoreCase("Y"))
        {
            isAdmin = true;
        }
        return isAdmin;
    }

    public static String[] getCurrentMonth(HttpServletRequest request,
        DataCenter dc, String module, String fact)
    {
        LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
        String loginid = userInfo.getUserID();
        return getCurrentMonth(dc, module, fact, loginid);
    }

    public static String[] getCurrentMonth(DataCenter dc, String module, String fact, String loginid)
    {
        String[] monthInfo = null;
        String condition = "";
        // Unaudited data is allowed unless auditor.flag is exactly "1"; a missing parameter comes
        // back as an empty string and so also allows it.
        boolean canQueryNotAuditData = !("1").equals(SysParam.getParam(dc,"var.frame","auditor.flag"));

        // With auditing on, the user is still allowed when SC_LOGIN_USER_EXT holds at least one
        // EXT_FLAG='Y' row for that login; if reading the count fails, the error is printed and
        // the restriction stays.
        if (!canQueryNotAuditData)
        {
            String sql = "select count(*) from SC_LOGIN_USER_EXT "
                       + "where login_id='" + escapeSql(loginid) + "' "
                       + "and EXT_FLAG='Y'";
            Datastore ds = dc.retrieve(sql);
            try
            {
                if (ds.getItemDouble(1, 1).intValue() > 0)
                    canQueryNotAuditData = true;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        if (canQueryNotAuditData)
        {
            condition = "MODULE_NAME='"+escapeSql(module)+"' and TABLE_NAME='"+escapeSql(fact)+"'";
        }
        else
        {
            // Restricted users only see audited months, e.g. auditor.flag "1" and a count of 0
            // give the module and table filter plus is_audit='Y'.
            condition = "MODULE_NAME='"+escapeSql(module)+"' and TABLE_NAME='"+escapeSql(fact)+"'"+" and is_audit='Y'";
        }
        monthInfo = CommonFunction.getCurrentMonthFromFact(dc,
            "SYS_MONTH_INFO", "MONTH_ID",condition);
        return monthInfo;
    }

    public static String[] getCurrentDay(HttpServletRequest request,
        DataCenter dc, String module, String fact)
    {
        LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
        String loginid = userInfo.getUserID();
        return getCurrentDay(dc, module, fact, loginid);
    }

    public static String[] getCurrentDay(DataCenter dc, String module, String fact, String loginid)
    {
        String[] dayInfo = null;
        String condition = "";
        boolean canQueryNotAuditData = !("1").equals(SysParam.getParam(dc,"var.frame","auditor.flag"));

        if (!canQueryNotAuditData)
        {
            String sql = "select count(*) from SC_LOGIN_USER_EXT "
                       + " where login_id='" + escapeSql(loginid) + "' "
                       + "and EXT_FLAG='Y'";
            Datastore ds = dc.retrieve(sql);
            try
            {
                if (ds.getItemDouble(1, 1).intValue() > 0)
                    canQueryNotAuditData = true;
            }
            catch (Exception ex)
            {
               ex.printStackTrace();
            }
        }
        if (canQueryNotAuditData)
        {
            condition = "MODULE_NAME='"+escapeSql(module)+"' and TABLE_NAME='"+escapeSql(fact)+"'";
        }
        else
        {
            // Unlike the month variant, daily rows are filtered by audit_flag = '1' rather than
            // is_audit='Y'.
            condition = "MODULE_NAME='"+escapeSql(module)+"' and TABLE_NAME='"+escapeSql(fact)+"'"+" and audit_flag = '1'";
        }
        dayInfo = CommonFunction.getCurrentDayFromFact(dc,
                "SYS_DAILY_INFO", "DAY_ID",condition);
        return dayInfo;
    }

    // 获取某业务表中最大月份
    public static String[] getCurrentMonthFromFact(DataCenter dc,
        String tableName,
        String colName, String condition)
    {
        // Returned unchanged when the query fails or yields no row; element 0 is the raw ID and
        // element 1 its display text.
        String[] curMonth = new String[]
            {"000000", "无效月份"};

        try
        {
            // The "where 1= 1" base lets an optional condition be appended with " and ";
            // tableName, colName and condition are inserted verbatim, so any literals in the
            // condition must already be quoted, as getCurrentMonth does.
            String sql = "select max(" + colName + ") from " + tableName
                + " where 1= 1";
            if (!General.convertNullToEmpty(condition).equals(""))
            {
                sql += " and " + condition;
            }
            Datastore ds = dc.retrieve(sql);
            if (ds.rowCount() > 0)
            {
                String monthID = ds.getItemString(1,1);
                // The ID is stored before it is reformatted, so if parsing it as yyyyMM throws,
                // the result carries the new ID but keeps the default display text.
                curMonth[0] = monthID;
                curMonth[1] = General.convertDateToString(
                    General.convertStringToDate(monthID, "yyyyMM"), "yyyy年MM月");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return curMonth;
    }

    // 获取某业务表中最大天
    public static String[] getCurrentDayFromFact(DataCenter dc,
        String tableName,
        String colName, String condition)
    {
        String[] curDay = new String[]
            {"00000000", "无效日期"};

        try
        {
            String sql = "select max(" + colName + ") from " + tableName
                + " where 1= 1";
            if (!General.convertNullToEmpty(condition).equals(""))
            {
                sql += " and " + condition;
            }
            Datastore ds = dc.retrieve(sql);
            if (ds.rowCount() > 0)
            {
                String dayID = ds.getItemString(1,1);
                // Same order as the month version: a dayID that fails to parse as yyyyMMdd is
                // still returned in element 0 with the default text.
                curDay[0] = dayID;
                curDay[1] = General.convertDateToString(
                    General.convertStringToDate(dayID, "yyyyMMdd"), "yyyy年MM月dd日");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return curDay;
    }

    // 获取某业务表中最大月份
    public static String[] getCurrentMonthFromFact(DataCenter dc, String tableName,
        String colName)
    {
        return getCurrentMonthFromFact(dc, tableName, colName, null);
    }

    // 获取某业务表中最大天
    public static String[] getCurrentDayFromFact(DataCenter dc, String tableName,
        String colName)
    {
        return getCurrentDayFromFact(dc, tableName, colName, null);
    }

    // 转义SQL字符串常量中的单引号
    private static String escapeSql(String value)
    {
        // Doubles each single quote so the value stays inside one SQL string literal, e.g. a'b
        // becomes a''b; null is returned as null, which string concatenation then writes as null.
        return value == null ? null : value.replace("'", "''");
    }
}
