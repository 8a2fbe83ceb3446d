/*
 * Saves a role's menu permissions in one transaction. processParam reads menu_type, role_id and
 * gp_menu_num. processLogic turns off auto-commit and deletes the role's sc_vcl rows for the
 * chosen menu types. It then inserts one row per checked box in the gp_menu_i, p_menu_i and
 * menu_i_j groups, and commits only if every step succeeded, otherwise rolls back. flag and msg
 * hold the outcome for is_success and return_msg.
 */
package com.lordavex.security.system.roleauth.model;

import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.security.SecurityModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class RoleAuthModSaveModel extends SecurityModel {
	private String menu_type = null;
	private String role_id = null;
	private int gp_menu_num = 0;
	private boolean flag = true;
	private String msg = "";

	public RoleAuthModSaveModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction action) {
		super(mapping, form, request, response, action);
	}

	public void processParam() throws Exception {
		menu_type = General.convertNullToEmpty(request
				.getParameter("menu_type"));
		role_id = General.convertNullToEmpty(request.getParameter("role_id"));
		// A missing or non-numeric gp_menu_num makes the Integer constructor throw
		// NumberFormatException.
		gp_menu_num = (new Integer(request.getParameter("gp_menu_num")))
				.intValue();

	}

	public void processLogic() throws Exception {
		String sql = "";
		String[] update = null;
		dc.setAutoCommit(false);
		
		
		String condition="";
		// This is the same filter as in RoleAuthModModel, so the delete covers the same menu type
		// set the edit page listed.
		if (!menu_type.equals("") && !menu_type.equals("-1")) {
			condition=condition+" and menu_type='"+menu_type.replace("'", "''")+"'";
		} else {
			condition=condition+" and menu_type <>'99' and menu_type<>'AA' " ;
		}
		

	

		sql = "delete from sc_vcl "
				+ " where member_id = '"
				+ role_id.replace("'", "''")
				+ "' "
				+ " and member_type='R' "
				+ " and menu_id in "
				+ "(select menu_id from sc_sys_menu where 1=1 "+ condition+")";
		update = dc.update(sql, false);

		// A "false" first element marks a failed statement; clearing flag also stops all inserts,
		// since the loop guard tests flag.
		if (update[0].equals("false")) {
			flag = false;
			msg = msg + "\u6e05\u9664\u8001\u7684\u8bbf\u95ee\u6743\u9650\u65f6\u5931\u8d25\uff01<br>";
		}

		String[] gp_menu_id = null;
		String[] p_menu_id = null;
		String[] menu_id = null;

		
		
		

		for (int i = 1; i <= gp_menu_num; i++) {

			gp_menu_id = request.getParameterValues("gp_menu_" + i);
			// A top-level group is saved only when its box is checked, no earlier step failed and
			// its show_gp_i field is "Y". Its second- and third-level boxes are read only in that
			// case.
			if (gp_menu_id != null && flag
					&& request.getParameter("show_gp_" + i).equals("Y")) {
				flag = flag & insertSVC(gp_menu_id);
				if(!flag)break;
				if (flag) {
					p_menu_id = request.getParameterValues("p_menu_" + i);
					if (p_menu_id != null) {
						flag = flag & insertSVC(p_menu_id);
						if (flag) {
							// menu_i_j is numbered by the second-level menu's position,
							// not by the count of checked ones, so scan past it
							for (int j = 1; j <= p_menu_id.length + 99; j++) {
								menu_id = request.getParameterValues("menu_"
										+ i + "_" + j);
								// Because & does not short-circuit, insertSVC still runs for later
								// j after a failure; the final rollback undoes those inserts.
								flag = flag & insertSVC(menu_id);

							}
						}

					}
				}
			}
		}




		if (flag) {
			dc.commit();
		} else {
			dc.rollback();
		}
	}

	private boolean insertSVC(String[] menu_id) {
		String[] update = null;
		boolean flag = true;
		// A null array (no boxes checked under that name) inserts nothing and returns true. Each
		// id gets one parameterised insert with role_id and member type "R". The first failure
		// adds a message naming the escaped id and ends the loop.
		if (menu_id != null) {
			String[] type = new String[3];
			Object[] value = new Object[3];
			for (int j = 0; j < menu_id.length; j++) {
				type[0] = "String";
				value[0] = menu_id[j];
				type[1] = "String";
				value[1] = role_id;
				type[2] = "String";
				value[2] = "R";
				String sql = "insert into sc_vcl "
						+ " (menu_id,member_id,member_type) values "
						+ " (?,?,?)";
				update = dc.updateByParams(sql, type, value, false);
				if (update[0].equals("false")) {
					flag = false;
					msg = msg + "\u63d2\u5165\u65b0\u7684\u8bbf\u95ee\u6743\u9650" + escapeHtml(menu_id[j]) + "\u65f6\u5931\u8d25\uff01<br>";
					break;
				}
			}
		}

		return flag;
	}

	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public boolean is_success(){
		return flag;
	}
	public String return_msg(){
		return msg;
	}

	public void setAttribute() throws Exception {

	}
}
