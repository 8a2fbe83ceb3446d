/*
 * Deletes one or more login users chosen on a form. processParam turns the submitted login_id
 * values into a quoted, comma-separated list, leaving out any that equal admin ignoring case. With
 * autocommit off, processLogic deletes role memberships, then extension and user rows, stopping at
 * the first failure, and commits or rolls back. It then runs consistency processing and the
 * operate log and commits once more.
 */
package com.lordavex.security.system.loginuser.model;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.system.loginuser.LoginUserConsistent;
import com.lordavex.security.system.util.OperateLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class UserDelModel extends SecurityModel
{
    /**
     * The raw submitted IDs; the operate log lists these, so it includes any admin entries that
     * were skipped.
     */
    private String[] login_id = null;     /** 用户编号. */

    private boolean  flag = true;         /** 操作成功标示. */

    /**
     * For IDs u1, ADMIN and o'k this becomes 'u1','o''k'. It is empty when nothing, or only admin,
     * was sent.
     */
    private String login_id_str = "";        /** 登陆ID字符串. */
    
    String msg = "";

    public UserDelModel(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response,
            BONCExAction action)
    {
        super(mapping, form, request, response, action);
    }

    public void processParam() throws Exception
    {
        login_id = request.getParameterValues("login_id");
        String strId = "";
        for (int i = 0; login_id != null && i < login_id.length; i++)
        {
            //admin账号不删除
            if(!login_id[i].equalsIgnoreCase("admin"))
            {
            		// Each ID is trimmed and its quotes doubled; every entry ends with a comma,
            		// and the last comma is cut off below.
            		strId += "'"+login_id[i].trim().replace("'", "''")+"',";
            }
        }
        if (strId.length() > 0)
        {
            strId = strId.substring(0, strId.length() - 1);
        }
        login_id_str = strId;
    }

    public void processLogic() throws Exception
    {
        //设置非自动提交
        dc.setAutoCommit(false);
        
        // With an empty list, no delete runs and flag stays true, but consistency processing, the
        // log and the commit still happen.
        if (!login_id_str.equals(""))
        {
            
            flag = delRoleMember();
            
            if(flag)
            {
                // delLongiUser deletes SC_LOGIN_USER_EXT rows and then SC_LOGIN_USER rows;
                // delUserExt then runs the SC_LOGIN_USER_EXT delete again.
                flag = delLongiUser();
            }
            if(flag)
            {
                flag = delUserExt();
            }

            commitRollback(flag);
        }
        
        //处理一致性
        LoginUserConsistent.exec(dc);
        
        //操作记录
        OperateLog.log(dc, request, "删除登录帐号", "删除登录帐号："+General.union(login_id,","));

        dc.commit();
    }

    public void setAttribute() throws Exception
    {
        // Only a failure sets a request attribute; success sets none.
        if (!flag) request.setAttribute("error", msg);
    }

    /**
     *  是否提交或回滚事务
     ------ 根据操作成功或失败进行事务提交或回滚
     */
    public void commitRollback(boolean flag)
    {
        if (flag)
        {
            dc.commit();
        }
        else
        {
            dc.rollback();
        }
    }

    /**
     *  删除用户编号
     */
    public boolean delLongiUser()
    {
        String[] delFlag;
        String sql;
        
        //先删除登录用户扩展表中的用户编号对应的记录
        sql = "delete from SC_LOGIN_USER_EXT "+ 
        " where LOGIN_ID in ("+ login_id_str+")";
        log4j.info(sql);
        // A "false" result returns at once, so the user rows are left for commitRollback to undo
        // with the rest of the transaction.
        String[] updateFlag = dc.update(sql,false);
        if(updateFlag[0].equals("false"))
        {
            msg += "删除扩展权限时失败 ";

            return false;
        }
 
        //删除登录用户表中的用户编号对应的记录
        sql = "delete from SC_LOGIN_USER "+ 
        " where LOGIN_ID in ("+ login_id_str+")";

        log4j.info(sql);
        delFlag = dc.update(sql,false);

        if(delFlag[0].equalsIgnoreCase("false"))
        {
            msg += "删除登录人员信息表记录失败";

            return false;
        }

        return true;
    }
    
    public boolean delRoleMember()
    {
        String sql = " delete from SC_ROLE_MEMBER where LOGIN_ID in "+
        " ( "+login_id_str+" )";
        // A result[0] of "false", ignoring case, makes processLogic skip the remaining deletes and
        // roll back.
        String[] delFlag = dc.update(sql,false);

        if(delFlag[0].equalsIgnoreCase("false"))
        {
            msg += "删除角色成员表记录失败";
            return false;
        }

        return true;
    }
    
    public boolean delUserExt()
    {
        String sql = " delete from SC_LOGIN_USER_EXT where LOGIN_ID in "+
        " ( "+login_id_str+" )";
        String[] delFlag = dc.update(sql,false);

        if(delFlag[0].equalsIgnoreCase("false"))
        {
            msg += "删除用户扩展信息记录失败";
            return false;
        }

        return true;
    }

    /**
     * True when every delete succeeded, or when there was nothing to delete.
     */
    public boolean isSuccess()
    {
        return flag;
    }
}
