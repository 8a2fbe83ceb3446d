/*
 * Deletes sc_vcl rows of member_type 'R' whose member_id matches no role_id in sc_role, with
 * auto-commit off, committing when the update's first result equals "true" (case ignored) and
 * rolling back otherwise.
 */
package com.lordavex.security.system.usergrp;

import com.lordavex.javax.DataCenter;

/**
 * Description:删除无效的角色权限信息
 */
public class RoleConsistent {
  public RoleConsistent() {
  }

  public static boolean exec(DataCenter dc) throws Exception {
    boolean inner_status = false;

    dc.setAutoCommit(false);

    String cStr = "select role_id from sc_role";

    String sql = new StringBuffer("delete from sc_vcl where ").append(
        "member_id not in (").append(cStr).append(
        ") and member_type = 'R'").toString();

    String[] res = dc.update(sql);
    if(res[0].equalsIgnoreCase("true"))
      inner_status = true;
    if(inner_status) { //操作成功
      dc.commit();
    }
    else { //操作失败
      dc.rollback();
    }
    return inner_status;
  }
}
