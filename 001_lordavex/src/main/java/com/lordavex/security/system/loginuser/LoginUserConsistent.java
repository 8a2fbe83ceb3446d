/*
 * Removes role data for users that no longer exist: first sc_vcl rows of member type U, then
 * sc_role_member rows, each whose id is not a login_id in sc_login_user. Both deletes share one
 * transaction, committed only if both succeed.
 */
package com.lordavex.security.system.loginuser;

import com.lordavex.javax.DataCenter;

/**
 * 用于删除无用的用户 角色数据
 *
 */
public class LoginUserConsistent {
	public static boolean exec(DataCenter dc) throws Exception{
		boolean success = false;
		dc.setAutoCommit(false);		
		String sql0 = "select login_id from sc_login_user where is_admin = 'N'";
		sql0 = "select login_id from sc_login_user";
		String sql = "delete from sc_vcl where member_id not in (" + sql0 + ") and member_type = 'U'";
		// Success is reported as the string true in the first element; the second delete runs only
		// after the first succeeded, and any failure rolls back both.
		String[] msg = dc.update(sql);
		if (msg[0].equalsIgnoreCase("true")) {
			success = true;
		}
		
		if (success) {
			sql = "delete from sc_role_member where login_id not in (" + sql0 + ")";
			msg = dc.update(sql);
			if (!msg[0].equalsIgnoreCase("true")){
				success = false;
			}
		}
		
		if ( success) {
			dc.commit();
		} else {
			dc.rollback();
		}

		return success;
	}
}
