/*
 * Loads shared system parameters once when the servlet starts, then schedules a recurring user
 * status check.
 */
package com.lordavex.security.util;

import com.lordavex.javax.DataCenter;
import com.lordavex.security.frame.CheckUSerStatus;

import java.util.Timer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class InitServlet extends HttpServlet
{
    public final void init(ServletConfig config) throws ServletException
    {
        DataCenter dc = new DataCenter();
        try
        {
            dc.connect();
            SysParam.loadDBUsers(dc);
            SysParam.loadAllParamToMap(dc);
        }
        catch(Exception e)
        {
            dc.rollback();
            e.printStackTrace();
            return;
        }
        finally
        {
           // Runs on both paths, including the early return, so the connection is released either
           // way.
           dc.disconnect();
        }
        // Reached only after loading succeeded; a daemon timer runs CheckUSerStatus first after
        // 60000 ms and then every 60000 ms.
        new Timer(true).schedule(new CheckUSerStatus(), 60 * 1000, 60 * 1000); // 用户状态监控
    }
}
