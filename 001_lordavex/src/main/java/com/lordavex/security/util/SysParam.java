/*
 * Holds system parameters stored in sys_const_table, keyed by const_type and const_name. getParam
 * and saveParam read and write single values in the database on each call. loadDBUsers and
 * loadAllParamToMap copy values into static fields shared across the application, and InitServlet
 * calls those two at startup.
 */
package com.lordavex.security.util;

import com.lordavex.javax.DataCenter;
import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.util.General;

import java.util.HashMap;

public class SysParam
{
    // 注册数据账户
    public static String ODS_USER = "ods";
    public static String DW_USER = "dw";
    public static String DIM_USER = "dim";
    public static String DM_USER = "dm";
    public static String DSS_USER = "dss";
    public static String DMCODE_USER = "dmcode";
    public static String REPORT_USER = "report";
    public static String FORUM_USER = "forum";

    // 从数据库读取系统信息
    public static HashMap constMap = null;

    public SysParam()
    {
    }

    public static void loadDBUsers(DataCenter dc)
    {
        // Each field is overwritten unconditionally, so a parameter missing from var.dss replaces
        // its built-in default with an empty string.
        ODS_USER = getParam(dc, "var.dss", "system.dbuser.ods");
        DW_USER = getParam(dc, "var.dss", "system.dbuser.dw");
        DIM_USER = getParam(dc, "var.dss", "system.dbuser.dim");
        DM_USER = getParam(dc, "var.dss", "system.dbuser.dm");
        DSS_USER = getParam(dc, "var.dss", "system.dbuser.dss");
        DMCODE_USER = getParam(dc, "var.dss", "system.dbuser.dmcode");
        REPORT_USER = getParam(dc, "var.dss", "system.dbuser.report");
        FORUM_USER = getParam(dc, "var.dss", "system.dbuser.forum");
    }

    public static boolean saveParam(DataCenter dc, String constType,
        String paramName, String paramValue)
    {
        boolean success = false;
        try
        {
            // Only updates an existing row; success requires the first element of the update
            // result to equal "true" ignoring case, and any exception yields false.
            String sql = "update sys_const_table "
                   + " set const_value = '" + escapeSql(paramValue) + "'"
                   + " where const_name='" + escapeSql(paramName) + "'"
                   + " and const_type='" + escapeSql(constType) + "'";
            String[] updateMsg = dc.update(sql);
            if (updateMsg[0].equalsIgnoreCase("true"))
            {
                success = true;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return success;
    }

    public static String getParam(DataCenter dc, String constType,
        String paramName)
    {
        // Stays empty when no row matches or the query fails, so callers cannot tell a missing
        // parameter from an empty value; with several matches the first row wins.
        String paramValue = "";
        try
        {
            String sql = "select const_value "
                + " from sys_const_table "
                + " where const_name='" + escapeSql(paramName) + "'"
                + " and const_type='" + escapeSql(constType) + "'";

            Datastore ds = dc.retrieve(sql);
            if (ds.rowCount() > 0)
            {
                paramValue = ds.getItemString(1,"const_value");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return paramValue;
    }

    public static int getIntParam(DataCenter dc, String constType,
        String paramName)
    {
        return General.convertStringToInt(getParam(dc, constType, paramName));
    }

    public static void loadAllParamToMap(DataCenter dc) throws Exception
    {
        // The map is replaced before querying, so if retrieve throws, constMap is left empty and
        // the exception goes to the caller.
        constMap = new HashMap();
        String sql = "select * from sys_const_table";

        Datastore ds = dc.retrieve(sql);
        int rows = ds.rowCount();
        String constType = "";
        String constName = "";
        String constValue = "";
        for (int i = 1; i <= rows; i++)
        {
            constType = ds.getItemString(i,"const_type");
            constName = ds.getItemString(i,"const_name");
            constValue = ds.getItemString(i,"const_value");
            // Keys join type and name with no separator, e.g. var.frame and arealabel give
            // var.framearealabel; a later row with the same key replaces the earlier one.
            constMap.put(constType+constName, constValue);
        }

    }

    // 转义SQL字符串常量中的单引号
    private static String escapeSql(String value)
    {
        // Doubles single quotes, e.g. a'b becomes a''b, so the value stays within its quoted
        // literal; null stays null.
        return value == null ? null : value.replace("'", "''");
    }
}
