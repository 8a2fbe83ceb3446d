/*
 * Builds the data for editing one role's menu permissions. processParam reads role_id and an
 * optional menu_type filter. processLogic then loads the role name, the menu type choices, three
 * levels of menus and the menus already granted, and renders the menus as a nested HTML checkbox
 * tree. setAttribute publishes the results on the request. The fields carry state between these
 * calls, so processParam must run before processLogic, and processLogic before setAttribute.
 */
package com.lordavex.security.system.roleauth.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.javax.util.Options;
import com.lordavex.security.SecurityModel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class RoleAuthModModel extends SecurityModel {

	private String role_id;
	private String role_name;

	/**
	 * Number of top-level menus rendered, published as gp_menu_num; RoleAuthModSaveModel reads a
	 * parameter of that name as the bound for its gp_menu_i loop.
	 */
	private int gp_menu_num;
	/**
	 * Quoted menu ids already granted to the role, each followed by a comma, e.g. 'M1','M2', with
	 * the trailing comma kept.
	 */
	private String menu_str = "";
	private String auth_str = "";
	private String menu_type = "";

	private Options menu_type_options = null;

	public RoleAuthModModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction action) {
		super(mapping, form, request, response, action);
	}

	public void processParam() throws Exception {
		role_id = General
				.convertNullToEmpty(request.getParameter("role_id"));
		menu_type = General.convertNullToEmpty(request
				.getParameter("menu_type"));
		// A missing or empty menu_type becomes "-1", which processLogic treats the same as empty:
		// all types except 99 and AA.
		if (menu_type.length() <= 0) {
			menu_type = "-1";
		}
	}

	public void processLogic() throws Exception {
		String sql = "";
		Datastore ds = null;
		
		String condition="";
		// One condition string is appended to all three sc_sys_menu queries so every level uses
		// the same type filter. A chosen type such as 03 yields " and menu_type='03'", with any
		// single quote doubled.
		if (!menu_type.equals("") && !menu_type.equals("-1")) {
			condition=condition+" and menu_type='"+menu_type.replace("'", "''")+"'";
		} else {
			condition=condition+" and menu_type <>'99' and menu_type<>'AA' " ;
		}
		
		
		sql = "select * from sc_role where role_id='"+role_id.replace("'", "''")+"'";
		ds = dc.retrieve(sql);
		// If no sc_role row matches, role_name stays null and is still published. Row indexes here
		// and in the loops below start at 1.
		if (ds.rowCount() > 0) {
			role_name = ds.getItemString(1, "role_name");
		}

		sql = "select * from code_menu_type where menu_type<>'99' and menu_type<>'AA' order by menu_type ";
		ds = dc.retrieve(sql);
		menu_type_options = new Options(ds, "menu_type", "menu_type_name",
				menu_type);

		// top-level menus
		sql = "select menu_id, menu_name,menu_type from sc_sys_menu "
				+ " where parent_menu_id = '%root%' "
				+condition
				;

		// The = comparison matches the text %root% literally; it is not a like pattern.
		sql = sql+" order by menu_id";
		
		Datastore ds1 = dc.retrieve(sql);
		gp_menu_num = ds1.rowCount();

		// second-level menus
		sql = "select menu_id, parent_menu_id, menu_name from sc_sys_menu "
				+ " where parent_menu_id not like '%.%' and parent_menu_id<>'%root%' " 
				+ condition;
		
		sql = sql+" order by menu_id";
		Datastore ds2 = dc.retrieve(sql);

		// third-level menus
		sql = "select menu_id, parent_menu_id,menu_name from sc_sys_menu "
				+ " where parent_menu_id like '%.%'"+condition;
				
		// Second-level rows have a parent id with no dot that is not %root%, while third-level
		// rows have a dot somewhere in the parent id.
		sql = sql+" order by menu_id";
		Datastore ds3 = dc.retrieve(sql);

		// menus already granted to the role
		sql = "select menu_id from sc_vcl where member_id= '" + role_id.replace("'", "''")
				+ "' and member_type = 'R'";
		Datastore ds4 = dc.retrieve(sql);

		// One quoted id per granted row; with no grants menu_str stays empty.
		for (int i = 1; i <= ds4.rowCount(); i++) {
			menu_str = menu_str + "'" + ds4.getItemString(i, "menu_id")
					+ "',";
		}

		// build the checkbox tree
		for (int i = 1; i <= ds1.rowCount(); i++) {
			// The 1-based index i numbers the gp_menu_i, show_gp_i and p_menu_i fields that
			// RoleAuthModSaveModel reads back.
			String gp_menu_id = ds1.getItemString(i, "menu_id");
			String gp_menu_name = ds1.getItemString(i, "menu_name");
			String gp_menu_type = ds1.getItemString(i, "menu_type");

			auth_str = auth_str + "<span id='span_menu_type' style='diplay:'"
					+ " menu_type ='" + escapeHtml(gp_menu_type) + "'>";
			auth_str = auth_str
					+ "<table width='98%' bgcolor='#FFFFFF' border='0' cellpadding='1' cellspacing='1' align='center' bordercolor='#009ACE' class='table1'>";
			auth_str = auth_str + "<tr bgcolor='#90C7FF' ><td colspan=3>";
			auth_str = auth_str + "<input type='checkbox' name='gp_menu_" + i
					+ "' value='" + escapeHtml(gp_menu_id) + "'" + " onClick='check_gp_menu("
					+ i + ")' >" + "<input type=hidden name=show_gp_" + i
					+ " value='Y' >" + "<span id=\"exp_gp_menu_" + i + "\">"
					+ escapeHtml(gp_menu_name) + "</span>";
			auth_str = auth_str + "</td></tr>";

			// The filter is replaced on every pass, so the rowCount and getItemString calls below
			// see only the children of this top-level menu.
			ds2.setFilter("parent_menu_id='" + gp_menu_id + "'");
			ds2.filter();
			for (int j = 1; j <= ds2.rowCount(); j++) {
				String p_menu_id = ds2.getItemString(j, "menu_id");
				String p_menu_name = ds2.getItemString(j, "menu_name");
				auth_str = auth_str
						+ "<tr bgcolor='#EDF6FF'><td width=25>&nbsp;</td><td colspan=2 align='left'>";
				// Third-level boxes are named menu_i_j, keyed by this second-level menu's position
				// j. A j with no third-level children still gets an empty inner table.
				auth_str = auth_str + "<input type='checkbox' name='p_menu_"
						+ i + "' value='" + escapeHtml(p_menu_id) + "'"
						+ " onClick='check_p_menu(" + i + "," + j
						+ ")' ><span id=\"exp_p_menu_" + i + "\">"
						+ escapeHtml(p_menu_name) + "</span>";
				auth_str = auth_str + "</td></tr>";

				ds3.setFilter("parent_menu_id='" + p_menu_id + "'");
				ds3.filter();
				auth_str = auth_str
						+ "<tr bgcolor='#F9F9F9'><td width=25>&nbsp;</td><td width=25>&nbsp;</td><td>";
				auth_str = auth_str
						+ "<table width=\"100%\" border=\"0\" cellspacing=\"2\" cellpadding=\"0\">";
				int k;
				for (k = 1; k <= ds3.rowCount(); k++) {
					String menu_id = ds3.getItemString(k, "menu_id");
					String menu_name = ds3.getItemString(k, "menu_name");

					// Cells are laid out four per row: k = 1, 5, 9 open a row and k = 4, 8 close
					// one.
					if ((k % 4) == 1) {
						auth_str = auth_str + "<tr>";
					}

					auth_str = auth_str + "<td width='25%'>";
					auth_str = auth_str + "<input type='checkbox' name='menu_"
							+ i + "_" + j + "' value='" + escapeHtml(menu_id) + "'"
							+ " onClick='check_menu(" + i + "," + j + ")' >"
							+ "<span id=\"exp_menu_" + i + "_" + j + "\">"
							+ escapeHtml(menu_name) + "</span> ";;
					auth_str = auth_str + "</td>";

					if ((k % 4) == 0) {
						auth_str = auth_str + "</tr>";
					}
				}

				// After the loop k equals the item count plus one. An unfinished last row is padded
				// to four cells and closed, and no items give no row. For example, 6 items leave
				// k = 7, so cells are added for k = 7 and 8.
				if (k % 4 != 1) {
					while (k % 4 != 1) {
						auth_str = auth_str + "<td width='25%'></td>";
						k++;
					}
					auth_str = auth_str + "</tr>";
				}
				auth_str = auth_str + "</table>";

				auth_str = auth_str + "</td></tr>";
			}
			auth_str = auth_str + "</table>";
			auth_str = auth_str + "<br>";
			auth_str = auth_str + "</span>";
		}
	}

	/**
	 * Replaces the five HTML-special characters with entities, so A&B becomes A&amp;B; null comes
	 * back as null, and concatenation then prints it as "null".
	 */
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

	public void setAttribute() throws Exception {
		// gp_menu_num is stored as a String, matching how RoleAuthModSaveModel reads it back from
		// a request parameter.
		request.setAttribute("gp_menu_num", gp_menu_num + "");
		request.setAttribute("menu_str", menu_str);
		request.setAttribute("auth_str", auth_str);
		request.setAttribute("role_id", role_id);
		request.setAttribute("role_name", role_name);
		request.setAttribute("menu_type_options", menu_type_options);
	}
}
