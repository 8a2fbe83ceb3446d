/*
 * Keeps the sc_visit_log table of user visits, one row per session ID and login, with status '1'
 * active, '2' suspended and '0' offline. updateLastAccess creates or revives the current row, and
 * refreshCurUserTestTime renews its test_time. refreshUsersStatus ages all rows by elapsed
 * minutes, and getOnlineUsers counts the active ones. Timestamps come from the database's sysdate,
 * so elapsed times use the database clock.
 */
package com.lordavex.security.util;

import com.lordavex.javax.DataCenter;
import com.lordavex.javax.datastore.Datastore;
import com.lordavex.security.loginuser.LoginUserInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class VisitLogFunction
{
    /**
     * 获取系统当前在线用户数
     * @param dc DataCenter
     * @return int
     */
    public static int getOnlineUsers(DataCenter dc)
    {
        int onlineUsers = 0;
        // Counts by fetching every matching row; suspended rows with status '2' are not included.
        String sql = "select * from sc_visit_log where status = '1'";
        Datastore ds = dc.retrieve(sql);
        onlineUsers = ds.rowCount();
        return onlineUsers;
    }

    /**
     * 刷新用户状态：
     * status=2： 超过刷新时间，无论是否超过挂起时间
     * status=0： 超过刷新时间，且超过挂起时间
     * @param dc DataCenter
     * @param accessInterval int
     * @param testInterval int
     * @return boolean
     */
    public static boolean refreshUsersStatus(DataCenter dc,
                                             int accessInterval,
                                             int testInterval)
    {
        boolean success = false;
        String[] updateMsg = null;

        // 将超过最大刷新时间的用户设置为挂起状态
        String sql = "update sc_visit_log set status = '2' "
            + "where status <> '0' "
            + "and (sysdate - last_access)*24*60 > " + accessInterval;
        updateMsg = dc.update(sql);
        // This step needs the first result element to be "true"; the later steps fail only when it
        // is "false".
        if (updateMsg[0].equalsIgnoreCase("true"))
        {
            success = true;
        }
        else
        {
            success = false;
        }

        // 将超过最大挂起时间的用户设置为下线状态
        if (success)
        {
            // Covers both active and suspended rows and judges by test_time rather than
            // last_access.
            sql = "update sc_visit_log set status = '0' "
                + "where status <> '0' "
                + "and (sysdate - test_time)*24*60 > " + testInterval;
            updateMsg = dc.update(sql);
            if (updateMsg[0].equalsIgnoreCase("false"))
            {
                success = false;
            }
        }

        // 将所有下线用户的logout_time赋值，如果用户非正常退出，则将日志中
        // 最后一次访问时间作为用户的登出时间
        if (success)
        {
            // Must follow the status '0' update so rows set offline in this same call also get a
            // logout time; rows already holding one are left alone.
            sql = " update sc_visit_log set logout_time = last_access "
                + " where status = '0' and logout_time is null";
            updateMsg = dc.update(sql);
            if (updateMsg[0].equalsIgnoreCase("false"))
            {
                success = false;
            }
        }
        return success;
    }

    /**
     * 刷新用户挂起时间：
     * 当status != 0时, 刷新用户挂起时间
     * @return boolean
     */
    public static boolean refreshCurUserTestTime(DataCenter dc, HttpServletRequest request)
    {
        // getSession() creates a session when none exists; the user info must be present, since
        // its user ID is read below.
        String sid = request.getSession().getId();
        LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
        boolean success = false;
        String[] updateMsg = null;
        String sql = "update sc_visit_log set test_time = sysdate "
            + "where sid = '" + escapeSql(sid) + "' "
            + "and login_id = '" + escapeSql(userInfo.getUserID()) + "' "
            + "and status <> '0'";
        updateMsg = dc.update(sql);
        if (updateMsg[0].equalsIgnoreCase("false"))
        {
            success = false;
        }
        else
        {
            success = true;
        }
        return success;
    }

    /**
     * 修改该用户的最近访问时间
     * 如果数据库访问失败，则返回false，成功则返回true
     */
    public static boolean updateLastAccess(DataCenter dc,
                                           HttpServletRequest request) throws Exception
    {
        boolean success = false;
        String[] updateMsg = null;
        HttpSession session = request.getSession(true);
        String sid = session.getId();
        LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
        // 首先查询是否存在记录
        String sql = " select count(*) from sc_visit_log "
            + " where sid = '" + escapeSql(sid) + "' "
            + " and login_id = '" + escapeSql(userInfo.getUserID()) + "' "
            + " and status <> '0' ";
        // A matching row is updated in place and its status reset to '1', which returns a
        // suspended session to active; offline rows are skipped, so a session already at '0' gets
        // a fresh row with a new visit ID.
        Datastore ds = dc.retrieve(sql);

        // 判断是否存在记录
        if (ds.getItemDouble(1, 1).intValue() > 0)
        {
            // 修改最近访问时间
            sql = " update sc_visit_log set last_access = sysdate, "
                + " test_time = sysdate, "
                + " status = '1' "
                + " where sid = '" + escapeSql(sid) + "'"
                + " and login_id = '" + escapeSql(userInfo.getUserID()) + "'"
                + " and status <> '0'";
        }
        // 记录没有存在，添加访问记录
        else if (userInfo.getUserID() != null)
        {
            // Draws a new ID from the sequence and stores it on the session's user info before the
            // insert runs.
            int visitID = getCurVisitID(dc);
            userInfo.setVisitID(visitID);
            sql = " insert into sc_visit_log"
                + "(visit_id,last_access, ip, test_time,  "
                + " login_time, sid, login_id, status) "
                + " values(" + visitID + ",sysdate, "
                + "'" + escapeSql(request.getRemoteAddr()) + "', "
                + "sysdate, "
                + "sysdate, "
                + "'" + escapeSql(sid) + "', "
                + "'" + escapeSql(userInfo.getUserID()) + "','1')";
        }
        // 更新最近访问时间
        updateMsg = dc.update(sql);
        if (updateMsg[0].equalsIgnoreCase("false"))
        {
            success = false;
        }
        else
        {
            success = true;
        }
        return success;
    }

    /**
     * 获取新的访问记录ID
     * @return int
     * @param dc DataCenter
     */
    public static int getCurVisitID(DataCenter dc)
    {
        int visitID = 0;
        try
        {
            // rownum < 2 limits the query to one row, so nextval is taken once per call; an
            // exception is printed and 0 is returned.
            String sql = "select seq_visit_id.nextval visit_id "
                         + " from sys_const_table "
                         + " where rownum < 2";

            Datastore ds = dc.retrieve(sql);
            visitID = ds.getItemDouble(1, "visit_id").intValue();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return visitID;
    }

    // 转义SQL字符串常量中的单引号
    private static String escapeSql(String value)
    {
        // Doubles single quotes in session IDs, login IDs and addresses, e.g. a'b becomes a''b;
        // null stays null.
        return value == null ? null : value.replace("'", "''");
    }
}
