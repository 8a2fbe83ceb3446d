/*
 * Integration tests of the user pages over HTTP, each Browser keeping its own cookie session.
 * login performs the two-step login, loggedIn asserts that it ended in a top.location redirect,
 * and assertHas checks for substrings. The favourite, password and area tests undo their changes
 * before they end, so the seed users keep their state for the other tests.
 */
package com.lordavex.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * HTTP tests of the user pages (login, frames, favourites, password, profile, area, logout, repeat
 * login) against the application in Jetty, through its struts-config. Seed users: admin, user01
 * (plain user, grants on menu type 01) and user02 (password and code), all with admin123.
 */
public class UserPagesIT {
	static final String BASE = Browser.BASE;
	static final String NOT_LOGGED_IN = "您尚未登录";

	/** Logs in as a user would: the login-mode page, then the login itself; returns its answer. */
	public static String login(Browser b, String id, String password) throws Exception {
		// The login-mode post comes first because, as the last test shows, it decides whether a
		// verify code is expected.
		b.post("login.loginmode.do", "name", id);
		return b.post("login.login.do", "name", id, "password", password);
	}

	static Browser loggedIn(String id, String password) throws Exception {
		Browser b = new Browser();
		assertTrue(login(b, id, password).contains("top.location = '"));
		return b;
	}

	static void assertHas(String html, String... parts) {
		// The failure message names the missing part, followed by the whole page.
		for (String part : parts) assertTrue(part + "\n" + html, html.contains(part));
	}

	@Test
	public void loginPageOpensAndAsksForThePassword() throws Exception {
		Browser b = new Browser();
		assertHas(b.get(""), "安全管理平台", "<form action=\"login.loginmode.do\"", "name=\"name\"");
		// Posting "Admin" brings back a form holding value "admin".
		String html = b.post("login.loginmode.do", "name", "Admin");
		assertHas(html, "action=\"login.login.do\"", "value=\"admin\"", "name=\"password\"");
		// admin gets no verify-code field, unlike user02 below.
		assertFalse(html, html.contains("verifycode"));
	}

	@Test
	public void adminReachesTheAdminFrameAndTheUserFrame() throws Exception {
		Browser b = new Browser();
		assertHas(login(b, "admin", "admin123"), "top.location = 'sysframe.frame.do'");
		assertHas(b.get("sysframe.frame.do"), "src=\"sysframe.top.do\"", "src=\"sysframe.bottom.do\"");
		assertHas(b.get("sysframe.top.do"), "openMenu('99', 'sysframe.welcome.do')", ">系统管理</a>");
		assertHas(b.get("sysframe.menu.do?module_id=99"), "<a href=\"security.system.loginuser.userList.do\" target=\"main\">登录帐号</a>");
		assertHas(b.get("sysframe.bottom.do"), "admin 系统管理员");
		// In menu type 01 the frame's menu pane opens on module BB.
		assertHas(b.get("frame.frame.do?menu_type=01"), "src=\"frame.top.do?menu_type=01\"", "src=\"frame.menu01.do?module_id=BB&amp;menu_type=01\"");
		assertHas(b.get("frame.top.do?menu_type=01"), "<b>经营分析</b>", "href=\"logout.logout.do\"");
	}

	@Test
	public void userFrameShowsTheGrantedMenusAndTheAdminFrameIsRefused() throws Exception {
		Browser b = new Browser();
		assertHas(login(b, "user01", "admin123"), "top.location = 'frame.frame.do?menu_type=01'");
		String top = b.get("frame.top.do?menu_type=01");
		assertHas(top, "openMenu('01', 'frame.welcome.do')", ">经营分析</a>");
		assertFalse(top, top.contains("客户服务"));
		String tree = b.get("frame.menu01.do?module_id=01&menu_type=01");
		// (?s) lets .* span line breaks. The pattern requires 日报明细 to be the first item nested
		// under 日报.
		assertTrue(tree, tree.matches("(?s).*>日报</a><ul><li><a [^>]*>日报明细</a></li>.*"));
		assertHas(b.get("frame.menu.do?module_id=01&menu_type=01"), "<b>经营分析</b>", ">月报</a>", ">日报明细</a>");
		// The refusal is a normal 200 page carrying a message, not an error status.
		assertHas(b.get("sysframe.frame.do"), "只有管理员才能访问当前页面！");
		String admin = b.get("frame.menu01.do?module_id=99&menu_type=01");
		assertFalse(admin, admin.contains("登录帐号"));
	}

	@Test
	public void favouriteIsAddedListedRenamedAndDeleted() throws Exception {
		Browser b = loggedIn("user01", "admin123");
		// The absolute target URL is listed relative to the base, as frame.welcome.do?x=1, with
		// its quotes written as &#39;.
		assertHas(b.post("frame.addfavorite.do", "targetUrl", BASE + "frame.welcome.do?x=1", "targetName", "欢迎"), "操作成功", "history.go(-1)");
		String list = b.get("frame.menu01.do?module_id=BB");
		assertHas(list, "document.location=&#39;frame.welcome.do?x=1&#39;", ">欢迎</a>");
		// This captures the numeric favorite id from the input that sits just before the
		// favourite's link.
		Matcher m = Pattern.compile("name=\"favorite_id\" value=\"(\\d+)\">\\s*<a [^>]*>欢迎<").matcher(list);
		assertTrue(list, m.find());
		String id = m.group(1);
		list = b.post("favorite.modsave.do", "favorite_id", id, "favorite_name", "欢迎页面");
		assertHas(list, "value=\"" + id + "\">", ">欢迎页面</a>");
		list = b.post("favorite.del.do", "favorite_id", id);
		assertFalse(list, list.contains("value=\"" + id + "\""));
	}

	@Test
	public void favouriteOfAnotherUserIsNeitherRenamedNorDeleted() throws Exception {
		Browser b = loggedIn("user01", "admin123");
		b.post("frame.addfavorite.do", "targetUrl", BASE + "frame.welcome.do?x=2", "targetName", "月报收藏");
		Matcher m = Pattern.compile("name=\"favorite_id\" value=\"(\\d+)\">\\s*<a [^>]*>月报收藏<").matcher(b.get("frame.menu01.do?module_id=BB"));
		assertTrue(m.find());
		Browser other = loggedIn("admin", "admin123");
		// admin renames and deletes user01's favourite by id. The list below still shows it under
		// its original name.
		other.post("favorite.modsave.do", "favorite_id", m.group(1), "favorite_name", "改名");
		other.post("favorite.del.do", "favorite_id", m.group(1));
		assertHas(b.get("frame.menu01.do?module_id=BB"), "value=\"" + m.group(1) + "\">", ">月报收藏</a>");
		// The owner deletes it afterwards.
		b.post("favorite.del.do", "favorite_id", m.group(1));
	}

	@Test
	public void passwordIsChangedAndTheNewOneLogsIn() throws Exception {
		Browser b = loggedIn("user01", "admin123");
		assertHas(b.get("password.password.do"), "name=\"force_modi_pwd\" value=\"false\"", "name=\"password3\"");
		// An empty new password is refused.
		assertHas(b.post("password.save.do", "password1", "admin123", "password2", "", "password3", ""), "密码不能为空！");
		// The apostrophe checks that quotes in a password work.
		assertHas(b.post("password.save.do", "password1", "admin123", "password2", "new'pw", "password3", "new'pw"), "操作成功", "location = 'frame.welcome.do'");
		try {
			assertHas(login(new Browser(), "user01", "admin123"), "用户名密码不匹配，请重试！");
			loggedIn("user01", "new'pw");
		} finally {
			// The finally block restores admin123 even when an assertion fails, so later logins as
			// user01 still work. The login after it confirms the restore.
			b.post("password.save.do", "password1", "new'pw", "password2", "admin123", "password3", "admin123");
		}
		loggedIn("user01", "admin123");
	}

	@Test
	public void profileIsEdited() throws Exception {
		Browser b = loggedIn("user01", "admin123");
		assertHas(b.get("userinfo.userinfo.do"), "value=\"user01\" readonly", "name=\"login_name\" value=\"用户一\"", "<option value=\"M\" selected");
		assertHas(b.post("userinfo.save.do", "login_name", "用户一", "gender", "M", "office_tel", "010-1", "mobile_phone", "", "email", "u1@example.com",
				"oldPwd", "wrong", "password", "admin123", "forceModiPwd", "false"), "您所输入的原密码不正确");
		assertHas(b.post("userinfo.save.do", "login_name", "用户一", "gender", "M", "office_tel", "010-1", "mobile_phone", "", "email", "u1@example.com",
				"oldPwd", "admin123", "password", "admin123", "forceModiPwd", "false"), "操作成功", "history.go(-2)");
		assertHas(b.get("userinfo.userinfo.do"), "name=\"office_tel\" value=\"010-1\"", "name=\"email\" value=\"u1@example.com\"");
	}

	/** The menus of module AA, shown only to a user of the whole province (area and city -1). */
	static String provinceMenus(Browser b) throws Exception {
		// Module AA uses menu type AA.
		return b.get("frame.menu01.do?module_id=AA&menu_type=AA");
	}

	@Test
	public void areaIsSwitchedBackAndForth() throws Exception {
		// user01: from its area to the whole province (its upgrade area) and back
		Browser b = loggedIn("user01", "admin123");
		assertHas(b.get("frame.top.do?menu_type=01"), ">经营分析</a>", "href=\"userinfo.changearea.do\"");
		assertFalse(provinceMenus(b).contains("全省汇总"));
		// Each GET of changearea toggles the area and answers with a redirect to the frame.
		assertHas(b.get("userinfo.changearea.do"), "top.location = 'frame.frame.do?menu_type=01'");
		assertHas(provinceMenus(b), ">全省汇总</a>");
		assertHas(b.get("frame.top.do?menu_type=01"), ">经营分析</a>");
		b.get("userinfo.changearea.do");
		assertFalse(provinceMenus(b).contains("全省汇总"));
		// admin: from the whole province to its upgrade area, where the menus of type AA go, and back
		b = loggedIn("admin", "admin123");
		assertHas(b.get("frame.top.do?menu_type=01"), "openMenu('AA'");
		b.get("userinfo.changearea.do");
		String top = b.get("frame.top.do?menu_type=01");
		assertHas(top, ">系统管理</a>");
		assertFalse(top, top.contains("openMenu('AA'"));
		b.get("userinfo.changearea.do");
		assertHas(b.get("frame.top.do?menu_type=01"), ">系统管理</a>", "openMenu('AA'");
	}

	@Test
	public void logoutEndsTheLogin() throws Exception {
		Browser b = loggedIn("admin", "admin123");
		// Logging out shows the not-logged-in page and sends the top frame to login.enter.do.
		assertHas(b.get("logout.logout.do"), NOT_LOGGED_IN, "top.location = 'login.enter.do'");
		assertHas(b.get("frame.frame.do?menu_type=01"), NOT_LOGGED_IN);
	}

	@Test
	public void secondLoginOfTheSameUserKicksTheFirstSession() throws Exception {
		// the first browser held admin before user01, so its user attribute was replaced
		Browser first = loggedIn("admin", "admin123");
		// The same cookie session logs in again as user01, replacing admin.
		assertTrue(login(first, "user01", "admin123").contains("top.location = 'frame.frame.do?menu_type=01'"));
		Browser second = loggedIn("user01", "admin123");
		// The second login of user01 cancels the first browser's login.
		assertHas(first.get("frame.frame.do?menu_type=01"), NOT_LOGGED_IN);
		assertHas(second.get("frame.frame.do?menu_type=01"), "frame.top.do?menu_type=01");
	}

	@Test
	public void wrongPasswordWrongCodeAndNoLoginAreRefused() throws Exception {
		assertHas(login(new Browser(), "admin", "wrong"), "用户名密码不匹配，请重试！", "name=\"password\"");
		Browser b = new Browser();
		// user02's form adds a verify-code field and a link that fetches a new code.
		assertHas(b.post("login.loginmode.do", "name", "user02"), "name=\"password\"", "name=\"verifycode\"", "login.loginmode.do?name=user02&amp;reGetVerifyCode=true");
		// A wrong code is refused and the field is shown again.
		assertHas(b.post("login.login.do", "name", "user02", "password", "admin123", "verifycode", "x"), "验证码输入错误，请重试！", "name=\"verifycode\"");
		// A refused login leaves the browser logged out.
		assertHas(b.get("frame.frame.do?menu_type=01"), NOT_LOGGED_IN);
		assertHas(new Browser().get("sysframe.frame.do"), NOT_LOGGED_IN);
	}

	@Test
	public void anotherNameAfterTheCodeWasSentLogsInByItsOwnMode() throws Exception {
		Browser b = new Browser();
		b.post("login.loginmode.do", "name", "user02");
		// user01 logs in without a code, even though the session last asked for user02's mode, so
		// the name posted at login decides the mode.
		assertHas(b.post("login.login.do", "name", "user01", "password", "admin123"), "top.location = 'frame.frame.do?menu_type=01'");
	}
}
