/*
 * Shows and saves which menus a role may open. processParam reads the role, the menu-type filter
 * and the operator's area. processLogic rewrites the role's grants when the form was submitted,
 * then reads the menu tree back and renders it as a nested, indented checkbox tree serialized into
 * the auth_str request attribute. The menu-type condition built at the start of processLogic is
 * shared by the delete and by both tree queries, so only grants of the chosen type are replaced
 * and shown. All of this runs on one connection with auto-commit off, and an exception rolls back
 * and puts its message in the error attribute.
 */
package com.lordavex.security.system.roleauth.model;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.util.General;
import com.lordavex.javax.util.Options;
import com.lordavex.security.SecurityModel;
import com.lordavex.security.loginuser.LoginUserInfo;
import com.lordavex.security.system.util.OperateLog;
import com.lordavex.security.util.CommonFunction;
import com.lordavex.security.util.SysParam;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * 修改角色的菜单访问权限
 * 
 */
public class RoleAuthNewModModel extends SecurityModel {

	/**
	 * role_name comes from sc_role and stays null when no row has this role_id.
	 */
	private String role_id, role_name;

	private String menu_type = "";

	private Options menu_type_options = null; // 菜单类型选项

	/**
	 * Collects failure text, one entry per failed delete or insert, each ended with an HTML line
	 * break; read back through return_msg.
	 */
	private String msg = ""; // 用于标识执行结果信息


	/**
	 * Starts true and turns false on a failed delete or insert; decides commit or rollback of a
	 * submitted change and is returned by is_success.
	 */
	private boolean flag = true;

	public static String DMCODE = SysParam.DMCODE_USER;

	public static String DM = SysParam.DM_USER;
	
	/**
	 * Compared with "-1" in processLogic to choose between the full menu tree and the tree of
	 * menus already granted.
	 */
	private String area_id; // 当前操作员的所属地区

	/**
	 * Constructor
	 */
	public RoleAuthNewModModel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response,
			BONCExAction action) {
		super(mapping, form, request, response, action);
	}

	public void processParam() throws Exception {
		role_id = General.convertNullToEmpty(request.getParameter("role_id"));
		menu_type = General
				.convertNullToEmpty(request.getParameter("menu_type")); // 菜单类型
		// An empty type becomes "-1", which processLogic treats as every type except 99 and AA.
		if (menu_type.length() <= 0)
			menu_type = "-1";
		
		LoginUserInfo userInfo = CommonFunction.getLoginUserInfo(request);
		area_id = userInfo.getAreaID();
	}

	public void processLogic() throws Exception {
		String s_sql = "";
		Datastore ds = null;
		String condition = "";
				
		// Example: menu_type "01" yields " and menu_type='01'"; empty or "-1" yields the clause
		// that excludes types 99 and AA.
		if (menu_type.equals("") || menu_type.equals("-1")) {
			condition += " and menu_type <>'99' and menu_type<>'AA' ";

		} else {
			condition += " and menu_type='" + escapeSql(menu_type) + "'";
		}


		s_sql = "select * from sc_role where role_id='" + escapeSql(role_id) + "'";
		ds = dc.retrieve(s_sql);
		if (ds.rowCount() > 0)
			role_name = ds.getItemString(1, "role_name");

		// 取菜单类型选项
		s_sql = "select * from code_menu_type where menu_type<>'99' and menu_type<>'AA' order by menu_type ";
		// Types 99 and AA are left out of the choices, matching the default filter above.
		ds = dc.retrieve(s_sql);
		menu_type_options = new Options(ds, "menu_type", "menu_type_name",
				menu_type);

		String update[];
		try {
			// With auto-commit off, the delete and all inserts below become visible together or
			// not at all.
			dc.setAutoCommit(false);

			// 如果是提交，则重新保存该角色的访问权限
			if ("ok".equals(request.getParameter("selectsubmit"))) {

				// These are the values of the checkboxes named menubox that getDoc writes, so only
				// checked menus arrive. When none is checked this is null, insertSVC inserts
				// nothing, and the role is left with no grants of the filtered type.
				String menu_ids[] = request.getParameterValues("menubox");

				// 删除老的访问权限
				s_sql = "delete from sc_vcl where member_id = '"
						+ escapeSql(role_id)
						+ "' and member_type='R' and menu_id in "
						+ "(select menu_id from sc_sys_menu where 1=1 "
						+ condition + ")";
				// The delete runs before the inserts so a re-checked menu gets no duplicate row,
				// and its subquery uses condition so grants of other menu types survive.
				update = dc.update(s_sql, false);
				// update[0] is "false" on failure. The inserts are then skipped.
				if (update[0].equals("false")) {
					msg += "清除老的访问权限时失败！<br>";
					flag = false;
				} else {
					flag = insertSVC(menu_ids);
				}

				OperateLog.log(dc, request, "修改角色权限", "修改角色权限(" + role_id + ")，重新加入对以下菜单的访问权限："
						+ General.union(menu_ids, ","));
				// A failure at any step rolls back the whole resubmission, so the role keeps its
				// old grants.
				if (flag) dc.commit(); else dc.rollback();
			}
			StringBuffer sql = new StringBuffer();

			sql.append("select         level,\n");
			sql.append("     t.MENU_ID,\n");
			sql.append("     t.MENU_TYPE,\n");
			sql.append("     t.MENU_NAME /*|| '------' || t.MENU_ID*/ MENU_NAME,\n");
			sql.append("     t.PARENT_MENU_ID ,\n");
			sql.append("     t.role_flag,\n");
			sql.append("    t.IDX_NO\n");
			sql.append("from (select a.*,c.MEMBER_ID role_flag\n");
			// The (+) outer joins on every SC_VCL column keep each menu row; role_flag holds the
			// role id where granted and null otherwise, which getDoc turns into a checked box.
			sql
					.append("      from SC_SYS_MENU a, SC_VCL c where \n")
					.append(
							"      c.MENU_ID(+) = a.MENU_ID and c.MEMBER_TYPE(+) = 'R' and c.MEMBER_ID(+) = '")
					.append(escapeSql(role_id)).append("'\n");
			sql.append(condition).append("     ) t\n");
			// CONNECT BY returns each parent before its children, with level 1 for top rows and
			// siblings ordered by IDX_NO; getDoc and getDocD rely on this parent-first order.
			sql.append("\t\tstart with PARENT_MENU_ID = '%root%'\n");
			sql.append("   connect by prior MENU_ID = PARENT_MENU_ID\n");
			sql.append("\t\tORDER SIBLINGS BY IDX_NO");
			
			// 操作员的所属地区不是全省时，只取该角色已有权限的菜单
			StringBuffer sqld = new StringBuffer();

			sqld.append("select         level,\n");
			sqld.append("     t.MENU_ID,\n");
			sqld.append("     t.MENU_TYPE,\n");
			sqld.append("     t.MENU_NAME /*|| '------' || t.MENU_ID*/ MENU_NAME,\n");
			sqld.append("     t.PARENT_MENU_ID ,\n");
			sqld.append("     t.role_flag,\n");
			sqld.append("    t.IDX_NO\n");
			sqld.append("from (select a.*,c.MEMBER_ID role_flag\n");
			// Plain joins keep only menus this role holds. Because the tree walk starts at
			// '%root%' inside this filtered set, a granted menu appears only when every ancestor
			// up to the top is granted too.
			sqld.append("      from SC_SYS_MENU a, SC_VCL c where \n")
					.append(
							"      c.MENU_ID = a.MENU_ID and c.MEMBER_TYPE = 'R' and c.MEMBER_ID = '")
					.append(escapeSql(role_id)).append("'\n");
			sqld.append(condition).append("     ) t\n");
			sqld.append("\t\tstart with PARENT_MENU_ID = '%root%'\n");
			sqld.append("   connect by prior MENU_ID = PARENT_MENU_ID\n");
			sqld.append("\t\tORDER SIBLINGS BY IDX_NO");

			Document doc = null;
			// An operator whose area is "-1" sees and edits the full tree; any other non-null area
			// sees only the role's current grants.
			if ("-1".equals(area_id)) {
				doc = (Document) getDoc(sql.toString(), true)[0];
			} else if (!"-1".equals(area_id) && area_id != null) {
				doc = (Document) getDocD(sqld.toString(), true)[0];
			}


			OutputFormat format = new OutputFormat(doc);
			// Encoded as gb2312 and decoded with the same charset at 183, so Chinese menu names
			// survive the byte round trip.
			format.setEncoding("gb2312");
			format.setLineWidth(300);
			format.setIndenting(true);
			format.setIndent(2);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			XMLSerializer ser = new XMLSerializer(bos, format);
			ser.serialize(doc);
			
			request.setAttribute("auth_str", bos.toString("gb2312"));
			dc.commit();

		} catch (Exception e) {
			// The message goes to the error attribute; msg and flag are left as they were.
			dc.rollback();
			e.printStackTrace();
			request.setAttribute("error", e.getMessage());
		}

	}

	public void setAttribute() throws Exception {
		request.setAttribute("role_id", role_id);
		request.setAttribute("role_name", role_name);
		request.setAttribute("menu_type_options", menu_type_options);
	}

	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote, so O'X becomes O''X and the value stays one SQL string
		// literal; null in gives null out.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 根据菜单级别增加页面缩进空格
	 * 
	 * @param level
	 * @param et
	 * @param doc
	 */
	private void getIndents(int level, Element et, Document doc) {
		// Level 1 adds nothing; level 3 adds two full-width-space text nodes before the checkbox.
		for (int i = 1; i < level; i++) {
			et.appendChild(doc.createTextNode("　　　"));
		}
	}

	/**
	 * Rows must come parent-first. The map links each trimmed menu_id to its div, so every row's
	 * div is appended under its parent's div when that parent was already seen, else under the
	 * root div. Returns the document and the map; with isSetChecked false every box stays
	 * unchecked.
	 */
	private Object[] getDoc(String sql, boolean isSetChecked) throws Exception,
			FactoryConfigurationError {
		Datastore ds = dc.retrieve(sql.toString());
		Document doc = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder().newDocument();
		Element root = doc.createElement("div");
		root.setAttribute("id", "root");
		doc.appendChild(root);

		Map map = new HashMap();
		for (int i = 1; i <= ds.rowCount(); i++) {
			String ROLE_ID = null;// role_FLAG表示权限，root节点的权限为null
			if (isSetChecked) {
				ROLE_ID = ds.getItemString(i, "role_flag");
			}
			Double level_Double = ds.getItemDouble(i, "level");
			int level = level_Double.intValue();
			String menu_id = ds.getItemString(i, "MENU_ID").trim();
			String menu_name = ds.getItemString(i, "MENU_NAME");
			String parent_menu_id = ds.getItemString(i, "PARENT_MENU_ID")
					.trim();
			String menu_type = ds.getItemString(i, "MENU_TYPE").trim();

			// div标签是该节点的业务标签，input标签是该节点的值
			Element ec = doc.createElement("div");
			ec.setAttribute("menu_type", menu_type);
			ec.setAttribute("id", "span_menu_type");
			ec.setAttribute("style", "display:");
			ec.setAttribute("vid", menu_id);
			Element ecInput = doc.createElement("input");
			Text ec_svc_name = doc.createTextNode(menu_name);
			ecInput.setAttribute("type", "checkbox");
			ecInput.setAttribute("name", "menubox");
			ecInput.setAttribute("value", menu_id);

			// 权限号不为null则说明有权限，设为可选即checked,role_FLAG为角色号
			if (isSetChecked && ROLE_ID != null) {
				ecInput.setAttribute("checked", "true");
			}
			// js:选中该节点则选中所有子节点，选中该节点则选中所有父节点
			ecInput
					.setAttribute(
							"onclick",
							"selectChild(window.event.srcElement.parentNode);selectParent(window.event.srcElement.parentNode)");

			getIndents(level, ec, doc);
			ec.appendChild(ecInput);
			Element font = doc.createElement("font");
			font.setAttribute("color", "black");
			font.appendChild(ec_svc_name);
			ec.appendChild(font);

			// 判断是否该节点为非root，是则找到父节点增加该子节点
			Element pec = null;
			// Top rows, whose parent is '%root%', find no entry here and attach to the root div.
			Object op = map.get(parent_menu_id);
			if (op != null) {
				pec = (Element) op;
				pec.appendChild(ec);
			} else {
				root.appendChild(ec);
			}
			map.put(menu_id, ec);

		}

		return new Object[] { doc, map };
	}

	// 与getDoc相同，但没有权限的菜单节点隐藏显示
	private Object[] getDocD(String sql, boolean isSetChecked) throws Exception,
			FactoryConfigurationError {
		Datastore ds = dc.retrieve(sql.toString());
		Document doc = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder().newDocument();
		Element root = doc.createElement("div");
		root.setAttribute("id", "root");
		doc.appendChild(root);

		Map map = new HashMap();
		for (int i = 1; i <= ds.rowCount(); i++) {
			String ROLE_ID = null;// role_FLAG表示权限，root节点的权限为null
			if (isSetChecked) {
				ROLE_ID = ds.getItemString(i, "role_flag");
			}
			Double level_Double = ds.getItemDouble(i, "level");
			int level = level_Double.intValue();
			String menu_id = ds.getItemString(i, "MENU_ID").trim();
			String menu_name = ds.getItemString(i, "MENU_NAME");
			String parent_menu_id = ds.getItemString(i, "PARENT_MENU_ID")
					.trim();
			String menu_type = ds.getItemString(i, "MENU_TYPE").trim();

			// div标签是该节点的业务标签，input标签是该节点的值
			Element ec = doc.createElement("div");
			ec.setAttribute("menu_type", menu_type);
			ec.setAttribute("id", "span_menu_type");
			ec.setAttribute("vid", menu_id);
			if (isSetChecked && ROLE_ID != null) {
				ec.setAttribute("style", "display:");
			} else {
				ec.setAttribute("style", "display:none");
			}
			Element ecInput = doc.createElement("input");
			Text ec_svc_name = doc.createTextNode(menu_name);
			ecInput.setAttribute("type", "checkbox");
			ecInput.setAttribute("name", "menubox");
			ecInput.setAttribute("value", menu_id);

			// 权限号不为null则说明有权限，设为可选即checked,role_FLAG为角色号
			if (isSetChecked && ROLE_ID != null) {
				ecInput.setAttribute("checked", "true");
			}
			// js:选中该节点则选中所有子节点，选中该节点则选中所有父节点
			ecInput
					.setAttribute(
							"onclick",
							"selectChild(window.event.srcElement.parentNode);selectParent(window.event.srcElement.parentNode)");

			getIndents(level, ec, doc);
			ec.appendChild(ecInput);
			Element font = doc.createElement("font");
			font.setAttribute("color", "black");
			font.appendChild(ec_svc_name);
			ec.appendChild(font);

			// 判断是否该节点为非root，是则找到父节点增加该子节点
			Element pec = null;
			Object op = map.get(parent_menu_id);
			if (op != null) {
				pec = (Element) op;
				pec.appendChild(ec);
			} else {
				root.appendChild(ec);
			}
			map.put(menu_id, ec);

		}

		return new Object[] { doc, map };
	}

	// 插入该角色新的菜单访问权限
	private boolean insertSVC(String menu_id[]) {
		String update[] = null;
		if (menu_id != null) {
			String type[] = new String[3];
			Object value[] = new Object[3];
			for (int j = 0; j < menu_id.length; j++) {
				type[0] = "String";
				value[0] = menu_id[j];
				type[1] = "String";
				value[1] = role_id;
				type[2] = "String";
				value[2] = "R";

				String sql = "insert into sc_vcl (menu_id,member_id,member_type) values (?,?,?)";
				update = dc.updateByParams(sql, type, value, false);
				if (update[0].equals("false")) {
					flag = false;
					msg += "插入新的访问权限" + menu_id[j] + "时失败！<br>";
					break;
				}

			}
		}
		return flag;
	}

	public boolean is_success() {
		return flag;
	}

	public String return_msg() {
		return msg;
	}
}
