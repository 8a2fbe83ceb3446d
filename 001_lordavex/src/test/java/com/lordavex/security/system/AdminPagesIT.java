/*
 * Drives the admin pages over HTTP and checks them by substrings of the returned HTML. Before each
 * test a new admin session is logged in. Tests then create accounts and roles through the save
 * actions and read the list, edit and tree pages back. Every id gets the per-instance base-36
 * suffix in run, so reruns against the same database add new rows instead of hitting duplicates.
 * Several tests open a second session as a created user or as a newly made town operator to see
 * what that account is shown. The static helpers are shared with AreaAndLogPagesIT.
 */
package com.lordavex.security.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

import com.lordavex.security.Browser;
import com.lordavex.security.UserPagesIT;

/**
 * HTTP tests of the admin pages (accounts, extended attributes, roles, menu grants), run against the
 * application in Jetty as the seeded admin. Each test makes its own accounts and roles.
 */
public class AdminPagesIT {
	/**
	 * Opens a fresh cookie session and logs it in through UserPagesIT.login. The login response is
	 * dropped, so a caller that cares about the outcome checks it with loggedIn.
	 */
	static Browser login(String id, String password) throws Exception {
		Browser b = new Browser();
		UserPagesIT.login(b, id, password);
		return b;
	}

	/**
	 * Uses the top frame of menu type 01 as a probe. Any page without the not-logged-in notice
	 * counts as logged in, and that includes an error page.
	 */
	static boolean loggedIn(Browser b) throws Exception {
		return !b.get("frame.top.do?menu_type=01").contains("您尚未登录");
	}

	/**
	 * Returns capture group 1 of the first match. When nothing matches, the test fails with the
	 * pattern as its message, so a caller never gets null back.
	 */
	static String group(String regex, String text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(regex, m.find());
		return m.group(1);
	}

	/** whether the tree page shows the menu box of menuId ticked */
	static boolean ticked(String page, String menuId) {
		// Matches an input tag that has both checked and value="menuId", in either order. The id
		// is quoted, so the dots in "02.01" match only literal dots. Because the closing quote
		// must follow the id, "02.01" does not match the box of "02.01.01".
		return Pattern.compile("<input[^>]*checked[^>]*value=\"" + Pattern.quote(menuId) + "\"|<input[^>]*value=\"" + Pattern.quote(menuId) + "\"[^>]*checked").matcher(page).find();
	}

	Browser admin;
	// ids made by this run, so reruns against the same database do not collide
	String run = Long.toString(System.nanoTime() % 1000000, 36);

	/**
	 * Also asserts that the admin's module-99 menu links the user list. A failed login or a
	 * missing admin grant therefore stops each test here, before any of its own assertions run.
	 */
	@Before
	public void logIn() throws Exception {
		admin = login("admin", "admin123");
		assertTrue(admin.get("sysframe.menu.do?module_id=99").contains("security.system.loginuser.userList.do"));
	}

	String addUser(String id, String password, String... roles) throws Exception {
		// Name/value pairs in turn. There are 13 pairs, so 26 entries, with town -1 and empty
		// contact fields.
		String[] nv = {"login_id", id, "login_name", "用户" + id, "password", password, "gender", "F", "is_admin", "N", "status", "1",
				"area_id", "10", "city_id", "1001", "town_id", "-1", "office_tel", "", "mobile_phone", "", "email", "", "remark", ""};
		// Each role adds one more role_id pair, so the field repeats once per role, the way a
		// multi-select posts it. Two roles grow the array from 26 to 30 entries.
		for (String role : roles) {
			nv = java.util.Arrays.copyOf(nv, nv.length + 2);
			nv[nv.length - 2] = "role_id";
			nv[nv.length - 1] = role;
		}
		return admin.post("security.system.loginuser.userAddSave.do", nv);
	}

	String addRole(String id, String members) throws Exception {
		// Members go in as one comma-separated login_id value, for example "c1,d1". An empty
		// string creates a role with no members.
		return admin.post("security.system.usergrp.userGrpAddSave.do", "role_id", id, "role_name", "角色" + id, "area_id", "10", "city_id", "1001", "town_id", "-1", "login_id", members);
	}

	/** a new administrator of area 10, city 1001 and town 100101, logged in */
	Browser operator(String id) throws Exception {
		// Unlike addUser, this makes an administrator (is_admin Y) bound to town 100101. The save
		// response is not checked.
		admin.post("security.system.loginuser.userAddSave.do", "login_id", id, "login_name", "用户" + id, "password", "pw", "gender", "F", "is_admin", "Y",
				"status", "1", "area_id", "10", "city_id", "1001", "town_id", "100101");
		return login(id, "pw");
	}

	@Test
	public void accountsListedAddedEditedDeleted() throws Exception {
		// Three ids that all contain run, so a key_word search for run finds exactly what this
		// test made.
		String role = "r" + run, u1 = "a" + run, u2 = "b" + run;
		assertTrue(addRole(role, "").contains("操作成功"));
		assertTrue(admin.get("security.system.loginuser.userAdd.do").contains("角色" + role));
		assertTrue(addUser(u1, "pw1", role).contains("操作成功"));
		assertTrue(addUser(u2, "pw2").contains("操作成功"));
		// Re-adding u1 must be refused as an existing user id, and an empty id as empty.
		assertTrue(addUser(u1, "pw1").contains("用户编号已存在"));
		assertTrue(addUser("", "pw1").contains("用户编号为空"));

		String list = admin.get("security.system.loginuser.userList.do?area_id=-1&city_id=-1&key_word=" + run);
		// "共2条" is the total-count line. It proves that no other account matched run, and
		// ">admin<" proves the seeded admin is filtered out.
		assertTrue(list.contains(u1) && list.contains(u2) && !list.contains(">admin<") && list.contains("共2条"));
		list = admin.get("security.system.loginuser.userList.do?area_id=-1&city_id=-1&key_word=" + run + "&sortCol=login_id&sortType=desc");
		// With login_id sorted descending, the "b…" account comes before the "a…" one.
		assertTrue(list.indexOf(u2) < list.indexOf(u1));
		// Page 2 of a one-page result is shown as page 1 of 1, not as an empty page.
		assertTrue(admin.get("security.system.loginuser.userList.do?key_word=" + run + "&pageNo=2").contains("第1页/共1页"));

		// edit keeping the password: the page sends %%bonc1111%% and the stored hash in password2
		String mod = admin.get("security.system.loginuser.userMod.do?login_id=" + u1);
		// The edit page ticks the role u1 was saved with.
		assertTrue(mod.contains("value=\"" + role + "\" checked"));
		// Captures the hex hash from the hidden password2 field. A save that posts the marker
		// password together with this hash leaves the password unchanged.
		String hash = group("name=\"password2\" value=\"([0-9a-f]+)\"", mod);
		String[] save = {"login_id", u1, "login_name", "改名" + u1, "password", "%%bonc1111%%", "password2", hash, "gender", "F", "is_admin", "N",
				"status", "1", "area_id", "10", "city_id", "1001", "town_id", "-1", "role_id", role};
		assertTrue(admin.post("security.system.loginuser.userModSave.do", save).contains("操作成功"));
		assertTrue(admin.get("security.system.loginuser.userList.do?key_word=" + run).contains("改名" + u1));
		// After the save with the marker, the old password pw1 still logs in.
		assertTrue(loggedIn(login(u1, "pw1")));
		// Index 5 is the value of "password". This second save posts pw9 in place of the marker,
		// while password2 still carries the old hash, and pw9 then replaces pw1.
		save[5] = "pw9";
		assertTrue(admin.post("security.system.loginuser.userModSave.do", save).contains("操作成功"));
		assertFalse(loggedIn(login(u1, "pw1")));
		assertTrue(loggedIn(login(u1, "pw9")));

		// Two login_id values delete both accounts in one post. The response is the refreshed
		// list.
		list = admin.post("security.system.loginuser.userDel.do", "login_id", u1, "login_id", u2);
		assertFalse(list.contains(u1) || list.contains(u2));
		// Deleting an account also removes it from its role's member list.
		assertFalse(admin.get("security.system.usergrp.userGrpList.do?search_text=" + role).contains(u1));
	}

	@Test
	public void accountEditedKeepingThePasswordAsksForNoNewPassword() throws Exception {
		String u = "p" + run;
		addUser(u, "pw");
		// The user changes their own password: old, new, then the confirmation.
		assertTrue(login(u, "pw").post("password.save.do", "password1", "pw", "password2", "pw2", "password3", "pw2").contains("操作成功"));
		// The hash is read after the user's change, so it belongs to pw2.
		String hash = group("name=\"password2\" value=\"([0-9a-f]+)\"", admin.get("security.system.loginuser.userMod.do?login_id=" + u));
		assertTrue(admin.post("security.system.loginuser.userModSave.do", "login_id", u, "login_name", "用户" + u, "password", "%%bonc1111%%", "password2", hash,
				"gender", "F", "is_admin", "N", "status", "1", "area_id", "10", "city_id", "1001", "town_id", "-1", "mobile_phone", "13900000000").contains("操作成功"));
		// An admin save that carries the marker and an extra field must not undo the user's pw2.
		// The login answer redirects via top.location only on success.
		assertTrue(UserPagesIT.login(new Browser(), u, "pw2").contains("top.location = '"));
	}

	@Test
	public void operatorOfATownListsTheAreaOrCityChosen() throws Exception {
		Browser op = operator("o" + run);
		// vu02, vu03 and the role 日志角色二 are seeded outside this town operator's own town. They
		// show up once the area or city is chosen explicitly.
		assertTrue(op.get("security.system.userauth.userList.do?area_id=10&city_id=1002&town_id=-1").contains("vu02"));
		assertTrue(op.get("security.system.userauth.userList.do?area_id=20&city_id=-1&town_id=-1").contains("vu03"));
		assertTrue(op.get("security.system.loginuser.userList.do?area_id=20&city_id=-1").contains("vu03"));
		assertTrue(op.get("security.system.usergrp.userGrpList.do?area_id=20&city_id=-1&town_id=-1").contains("日志角色二"));
		assertTrue(op.get(AreaAndLogPagesIT.LOG + "visitLog.do?login_day=2026-11-01&login_hour=00&login_min=00&logout_day=2026-11-30&logout_hour=23&logout_min=59&area_id=10&city_id=1002&town_id=-1").contains("访客二"));
	}

	@Test
	public void operatorOfAnAreaSeesOnlyTheMenusTheUserHolds() throws Exception {
		String u = "q" + run;
		addUser(u, "pw");
		// Grants the third-level menu 01.01.01 directly to the user with the tree form of type 01.
		admin.post("security.system.userauth.userAuthNewModSave.do", "login_id", u, "menu_type", "01", "selectsubmit", "ok", "menubox", "01.01.01");
		// 01.01, a part of the held 01.01.01, stays hidden
		String tree = operator("s" + run).get("security.system.userauth.userAuthNewMod.do?login_id=" + u);
		// A shown node has an empty display style before its vid, and a hidden one has
		// display:none.
		assertTrue(tree, Pattern.compile("style=\"display:\"\\s+vid=\"01.01.01\"").matcher(tree).find()
				&& Pattern.compile("style=\"display:none\"\\s+vid=\"01.01\"").matcher(tree).find());
	}

	@Test
	public void extendedAttributeAddedEditedDeleted() throws Exception {
		// The operation codes used on this one action: 1 lists, filtered by _name; 2 adds; 3
		// edits; 4 deletes.
		String id = "x" + run, ext = "security.system.loginuser.extendedUserInfo.do";
		assertTrue(admin.get(ext + "?operation=2").contains("name=\"opened\""));
		// validRegexp asks for exactly four digits. The add form must show the field named opened
		// before this post.
		assertTrue(admin.post(ext, "opened", "1", "operation", "2", "id", id, "name", "工号" + run, "isValid", "1", "validRegexp", "^\\d{4}$").contains("操作成功"));
		assertTrue(admin.get(ext + "?operation=1&_name=" + run).contains("工号" + run));
		// the page checks the field against its expression before it is sent, and defines the table's handlers
		String add = admin.get("security.system.loginuser.userAdd.do");
		// The account form renders the attribute as an input named SYS_EUIFN plus the id, with the
		// expression and the label as attributes.
		assertTrue(add, add.contains("name=\"SYS_EUIFN" + id + "\" id=\"SYS_EUIFN" + id + "\" validRegexp=\"^\\d{4}$\" text=\"工号" + run + "\""));
		assertTrue(add, add.contains("new RegExp(re).test(f.value)) { alert(f.getAttribute('text') + '格式不正确！')")
				&& add.contains("function clickOnTH()") && add.contains("function overTHColor()") && add.contains("function outTHColor()"));
		assertTrue(admin.get(ext + "?operation=3&id=" + id).contains("value=\"工号" + run + "\""));
		assertTrue(admin.post(ext, "opened", "1", "operation", "3", "id", id, "name", "编号" + run, "isValid", "1").contains("操作成功"));
		assertTrue(admin.get(ext + "?operation=1&_name=" + run).contains("编号" + run));
		// Deleting leaves the row listed with 否 ("no") in its validity column, as the next check
		// shows.
		assertTrue(admin.post(ext, "operation", "4", "id", id).contains("操作成功"));
		assertTrue(admin.get(ext + "?operation=1&_name=" + run).contains("<td>否</td>"));
		// nothing ticked: refused with the model's message
		assertTrue(admin.post(ext, "operation", "4").contains("输入错误"));
	}

	@Test
	public void roleAddedWithMembersEditedDeleted() throws Exception {
		String u1 = "c" + run, u2 = "d" + run, role = "g" + run;
		addUser(u1, "pw");
		addUser(u2, "pw");
		// The role form opens the user picker, which writes ids into login_id and names into
		// login_desc.
		assertTrue(admin.get("security.system.usergrp.userGrpAdd.do").contains("selectUsers.do?idObj=login_id&nameObj=login_desc"));
		String dialog = admin.get("security.system.common.selectUsers.do?idObj=login_id&nameObj=login_desc");
		assertTrue(dialog, dialog.contains("getElementsByName('login_id')") && dialog.contains("<select name=\"area_id\" id=\"area_id\" onchange=\"get_city_options(")
				&& dialog.contains("<select name=\"city_id\""));
		// Listing city 1002 shows its member vu02 but not vu01.
		String east2 = admin.get("security.system.common.selectUsersList.do?area_id=10&city_id=1002");
		assertTrue(east2, east2.contains("value=\"vu02\"") && !east2.contains("value=\"vu01\""));
		// A search by run finds both accounts made above.
		String picked = admin.get("security.system.common.selectUsersList.do?search_text=" + run);
		assertTrue(picked.contains("value=\"" + u1 + "\"") && picked.contains("value=\"" + u2 + "\""));
		assertTrue(addRole(role, u1).contains("操作成功"));
		// A second add with the same role code is refused as already existing.
		assertTrue(addRole(role, u1).contains("角色编码已存在"));
		// The role list shows each member as "(id)name".
		assertTrue(admin.get("security.system.usergrp.userGrpList.do?search_text=" + role).contains("(" + u1 + ")用户" + u1));

		assertTrue(admin.get("security.system.usergrp.userGrpMod.do?role_id=" + role).contains("name=\"login_id\" value=\"" + u1 + "\""));
		// The comma-separated login_id replaces the members with u1 and u2, and the role is
		// renamed at the same time.
		assertTrue(admin.post("security.system.usergrp.userGrpModSave.do", "role_id", role, "role_name", "新名" + run, "area_id", "10", "city_id", "1001", "town_id", "-1", "login_id", u1 + "," + u2).contains("操作成功"));
		String list = admin.get("security.system.usergrp.userGrpList.do?search_text=" + role);
		assertTrue(list.contains("新名" + run) && list.contains("(" + u2 + ")"));
		assertTrue(admin.get("security.system.roleauth.roleList.do?search_text=" + role).contains("用户" + u2));

		// After the delete, the returned list no longer contains the role id.
		assertFalse(admin.post("security.system.usergrp.userGrpDel.do", "role_id", role).contains(role));
	}

	@Test
	public void menusGrantedToRoleOnGridAndTree() throws Exception {
		String u = "e" + run, role = "h" + run;
		addUser(u, "pw");
		addRole(role, u);
		// grid: type 01, first-level 01 with 01.01 and its 01.01.01
		String grid = admin.get("security.system.roleauth.roleAuthMod.do?role_id=" + role + "&menu_type=01");
		assertTrue(grid.contains("name='gp_menu_1' value='01'") && grid.contains("name='menu_1_1' value='01.01.01'"));
		// The grid form counts first-level groups in gp_menu_num. Group 1 carries its id
		// (gp_menu_1), its show flag, a second-level id (p_menu_1) and a third-level id
		// (menu_1_1).
		assertTrue(admin.post("security.system.roleauth.roleAuthModSave.do", "role_id", role, "menu_type", "01", "gp_menu_num", "1",
				"gp_menu_1", "01", "show_gp_1", "Y", "p_menu_1", "01.01", "menu_1_1", "01.01.01").contains("操作成功"));
		// The edit page lists each granted id as a quoted, comma-ended script item.
		assertTrue(admin.get("security.system.roleauth.roleAuthMod.do?role_id=" + role + "&menu_type=01").contains("'01.01.01',"));
		// tree: type 02
		String tree = admin.post("security.system.roleauth.roleAuthNewModSave.do", "role_id", role, "menu_type", "02", "selectsubmit", "ok", "menubox", "02", "menubox", "02.01");
		// Ticking 02 and 02.01 must leave their child 02.01.01 unticked. "保存成功" means saved.
		assertTrue(tree.contains("保存成功") && tree.contains("投诉查询") && ticked(tree, "02.01") && !ticked(tree, "02.01.01"));
		// a failed insert is rolled back and reported: the grants stay
		String failed = admin.post("security.system.roleauth.roleAuthNewModSave.do", "role_id", role, "menu_type", "02", "selectsubmit", "ok",
				"menubox", "02", "menubox", "02.01.01.01.01.01.01.01.01.01.01.01.01.01.01.01.01.01");
		assertTrue(failed.contains("时失败"));
		assertTrue(ticked(admin.get("security.system.roleauth.roleAuthNewMod.do?role_id=" + role + "&menu_type=02"), "02.01"));

		Browser user = login(u, "pw");
		// A member of the role gets the top menus of both types that were granted to it.
		assertTrue(user.get("frame.top.do?menu_type=01").contains("openMenu('01'"));
		assertTrue(user.get("frame.top.do?menu_type=02").contains("openMenu('02'"));
	}

	@Test
	public void menusGrantedToUserOnTreeAndGrid() throws Exception {
		String u = "f" + run, role = "k" + run;
		addUser(u, "pw");
		addRole(role, u);
		admin.post("security.system.roleauth.roleAuthNewModSave.do", "role_id", role, "menu_type", "01", "selectsubmit", "ok", "menubox", "01.01.01");
		// tree: grant 02 and 02.01, deny 02.01; the role's 01.01.01 is green, 01.01 (a part of its id) is not
		assertFalse(login(u, "pw").get("frame.top.do?menu_type=02").contains("openMenu('02'"));
		String tree = admin.get("security.system.userauth.userAuthNewMod.do?login_id=" + u);
		// The tree names the user's roles and colours menus held through a role differently from
		// the rest.
		assertTrue(tree.contains("所属角色：角色" + role) && tree.contains("<font color=\"green\">日报明细</font>") && tree.contains("<font color=\"black\">日报</font>"));
		// grid: grant 01 and 01.02
		assertTrue(admin.post("security.system.userauth.userAuthModSave.do", "login_id", u, "menu_type", "01", "gp_menu_num", "1",
				"gp_menu_1", "01", "show_gp_1", "Y", "p_menu_1", "01.02").contains("操作成功"));
		assertTrue(admin.get("security.system.userauth.userAuthMod.do?login_id=" + u).contains("'01.02',"));
		// a tree save of type 02 keeps the grants of type 01
		assertTrue(admin.post("security.system.userauth.userAuthNewModSave.do", "login_id", u, "menu_type", "02", "selectsubmit", "ok",
				"menubox", "02", "menubox", "02.01", "prevented", "02.01").contains("操作成功"));
		tree = admin.get("security.system.userauth.userAuthNewMod.do?login_id=" + u);
		// The denied menu stays ticked and shows the red prevent icon.
		assertTrue(ticked(tree, "02.01") && tree.contains("prevent_red.gif"));
		assertTrue(admin.get("security.system.userauth.userAuthMod.do?login_id=" + u).contains("'01.02',"));

		Browser user = login(u, "pw");
		assertTrue(user.get("frame.top.do?menu_type=01").contains("openMenu('01'"));
		assertTrue(user.get("frame.top.do?menu_type=02").contains("openMenu('02'"));
		// The user-auth list links each user to the tree editor.
		assertTrue(admin.get("security.system.userauth.userList.do?search_text=" + u).contains("userAuthNewMod.do?login_id=" + u));
	}
}
