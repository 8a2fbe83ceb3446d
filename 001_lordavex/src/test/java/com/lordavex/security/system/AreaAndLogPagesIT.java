/*
 * Tests the log reports, area access, area members, the city and town option services and the
 * entry actions over HTTP, checking substrings of the returned pages. Each test logs in its own
 * Browser session. The report test is driven by a table: each row gives a URL and its expected
 * cells, and every row goes through the same checks of area filter, sort, Excel export and
 * unfiltered range. The counts and ratios asserted below are derived from the seeded visits
 * described in the class comment.
 */
package com.lordavex.security.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;

import org.junit.Test;

import com.lordavex.security.Browser;

/**
 * HTTP tests of area access, area members, the six log reports, the city and town options and the
 * entry actions, against the application in Jetty. Seeded for them: vu01..vu05 (admin123) and 25
 * visits in November 2026 (vu01 10, vu02 8, vu03 6, vu04 1; vu04 has an area but no city).
 */
public class AreaAndLogPagesIT {
	/**
	 * Prefix of the log actions, also used by AdminPagesIT.
	 */
	static final String LOG = "security.system.log.";
	/**
	 * Parameters for the start and end of the seeded month. visitLog names them login_ and logout_
	 * instead, so it builds its own range.
	 */
	static final String RANGE = "start_day=2026-11-01&start_hour=00&start_min=00&end_day=2026-11-30&end_hour=23&end_min=59";

	static void assertHas(String html, String... parts) {
		// The failure message carries the whole page, so a failing run shows the HTML it got.
		for (String part : parts) assertTrue(part + "\n" + html, html.contains(part));
	}

	static void assertHasNot(String html, String... parts) {
		for (String part : parts) assertFalse(part + "\n" + html, html.contains(part));
	}

	/** the rows of the report's table, one line each */
	static String[] rows(String html) {
		// Cuts from the first row that opens with a td cell and splits on "</tr>". The last
		// element is whatever follows the final row, so row counts subtract one. A page with no
		// such row throws, because indexOf returns -1.
		return html.substring(html.indexOf("<tr><td>")).split("</tr>");
	}

	/** the Excel variant of a report: its content type and body */
	static String excel(Browser b, String path) throws Exception {
		// Appends with "&", so path must already hold a query.
		HttpURLConnection c = b.open(path + "&OutputExcel=true");
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		for (int i; (i = in.read()) >= 0;) buf.write(i);
		// The content type comes first, so callers can test it with startsWith. The body is
		// decoded as UTF-8.
		return c.getContentType() + "\n" + buf.toString("UTF-8");
	}

	@Test
	public void sixReportsShowSortPageAndExportTheSeededVisits() throws Exception {
		Browser admin = AdminPagesIT.login("admin", "admin123");
		String visits = LOG + "visitLog.do?login_day=2026-11-01&login_hour=00&login_min=00&logout_day=2026-11-30&logout_hour=23&logout_min=59";
		String[][] reports = {
				// path with a date range and an area; a row it shows; a sort; its first row; the whole range; a row of it
				{visits + "&area_id=20", "<td>访客四</td><td>13800000004</td><td>西区</td><td>全部县市</td><td></td>",
						"&sortCol=login_time&sortType=asc", "2026-11-04 09:00", visits, "访客一"},
				{LOG + "reportAccessLog.do?" + RANGE + "&area_id=20", "<td>访客四</td><td>西区</td><td>全部县市</td><td></td><td>日报查询</td><td>2026-11-25 09:30</td>",
						"&sortCol=login_name&sortType=desc", "访客四", LOG + "reportAccessLog.do?" + RANGE, "访客一"},
				{LOG + "reportAccessOrder.do?" + RANGE + "&area_id=20", "<td>月报查询</td><td>2</td>",
						"&sortCol=access_nums&sortType=desc", "<td>日报查询</td><td>3</td><td>2026-11-25 09:30", LOG + "reportAccessOrder.do?" + RANGE, "<td>日报查询</td><td>9</td>"},
				{LOG + "reportReaderOrder.do?" + RANGE + "&area_id=20", "<td>访客三</td><td>6</td>",
						"&sortCol=access_nums&sortType=asc", "<td>访客四</td><td>1</td>", LOG + "reportReaderOrder.do?" + RANGE, "<td>访客一</td><td>10</td>"},
				{LOG + "roleAccess.do?" + RANGE + "&area_id=20", "<td>日志角色二</td><td>西区</td><td>西一县</td><td> 全部乡镇</td><td>1</td><td>6</td>",
						"&sortCol=visit_nums&sortType=desc", "日志角色二", LOG + "roleAccess.do?" + RANGE, "<td>日志角色一</td><td>东区</td><td>东一县</td><td>东一镇</td><td>2</td><td>18</td>"},
				{LOG + "areaReaderOrder.do?start_day=2026-11-01&end_day=2026-11-30", "<td>西区</td>",
						"&sortCol=visit_nums&sortType=desc", "<td>东区</td>", null, null}};
		// Each filtered URL restricts to area 20, which is why 访客一 (vu01, of area 10) must be
		// absent and the result fits on one page.
		for (String[] r : reports) {
			String html = admin.get(r[0]);
			assertHas(html, r[1], "第1页/共1页");
			assertHasNot(html, "访客一");
			// Only the first data row of the sorted page is checked. For example, access_nums
			// ascending on the reader order puts vu04, with its single visit, first.
			assertHas(rows(admin.get(r[0] + r[2]))[0], r[3]);
			String xls = excel(admin, r[0]);
			assertTrue(xls, xls.startsWith("application/vnd.ms-excel"));
			assertHas(xls, r[1]);
			// The export keeps the row text but drops the links.
			assertHasNot(xls, "<a href");
			// The area report has no separate whole-range URL, so its last two cells are null.
			if (r[4] != null) assertHas(admin.get(r[4]), r[5]);
		}
		// Oracle divides with decimals: 2 visiting users of the n in 东区 (5 as seeded) give round(2/n, 4); 7 visits of 2 users, 4
		String areas = admin.get(LOG + "areaReaderOrder.do?start_day=2026-11-01&end_day=2026-11-30");
		String n = AdminPagesIT.group("<td>东区</td><td>(\\d+)</td>", areas);
		// Rounds to four places and strips trailing zeros. n = 5 gives 0.4000, shown as "0.4"; n =
		// 3 gives 0.6667.
		String ratio = new BigDecimal(2).divide(new BigDecimal(n), 4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
		// The 东区 row reads: n users, 2 visiting users, 18 visits, the ratio, and 9 visits per
		// visiting user (18 / 2).
		assertHas(areas, "<td>" + n + "</td><td>2</td><td>18</td><td>" + ratio + "</td><td>9</td>", "<td>2</td><td>7</td><td>1</td><td>4</td>");
		// 25 visits and 25 page visits: two pages of 20
		assertHas(admin.get(visits), "共25条");
		// 25 visits at 20 per page leave 5 rows on page 2. The minus one removes the piece after
		// the last row.
		assertEquals(5, rows(admin.get(visits + "&pageNo=2")).length - 1);
		assertEquals(5, rows(admin.get(LOG + "reportAccessLog.do?" + RANGE + "&pageNo=2")).length - 1);
	}

	@Test
	public void areaAccessIsSavedWithAndWithoutTheWholeCityAndShownAgain() throws Exception {
		Browser admin = AdminPagesIT.login("admin", "admin123");
		// The list filtered to city 1002 shows vu02 with a link to its editor.
		assertHas(admin.get("dss.userinfo.areaauth.areaauthlist.do?area_id=10&city_id=1002"), "<td>vu02</td><td>访客二</td><td>东区</td><td>东二县</td>", "areaAuthMod.do?login_id=vu02");
		String page = admin.get("security.system.areaauth.areaAuthMod.do?login_id=vu02");
		// Grants appear as [area,city] pairs; [-1,-1] is the whole-city box, and vu02 holds only
		// its own city.
		assertHas(page, "name='topMenu' value='[-1,-1]'", "name='thirdMenu' value='[10,1002]'");
		assertHasNot(page, "value='Y'");
		assertHas(admin.post("security.system.areaauth.areaAuthModSave.do", "login_id", "vu02", "topMenu", "[-1,-1]", "thirdMenu", "[10,1002]"),
				"操作成功", "dss.userinfo.areaauth.areaauthlist.do");
		// The page script lists the saved pairs, each followed by a comma.
		assertHas(admin.get("security.system.areaauth.areaAuthMod.do?login_id=vu02"), "var granted = ['[-1,-1]','[10,1002]',];");
		// unticked 全市: the page posts no topMenu
		assertHas(admin.post("security.system.areaauth.areaAuthModSave.do", "login_id", "vu02", "secondMenu", "[20,-1]"), "操作成功");
		// The earlier pairs are gone, so a save replaces all of the user's area grants.
		assertHas(admin.get("security.system.areaauth.areaAuthMod.do?login_id=vu02"), "var granted = ['[20,-1]',];");
		// a failed insert rolls back and says so
		String longId = "vu02vu02vu02vu02vu02vu02vu02vu02vu02vu02vu02vu02vu02vu02vu02";
		// The overlong login id makes the third-level insert fail. The answer names that step.
		assertHas(admin.post("security.system.areaauth.areaAuthModSave.do", "login_id", longId, "thirdMenu", "[10,1002]"), "操作失败", "写入该用户新的三级地域权限时失败");
	}

	@Test
	public void membersAreMovedBetweenAreas() throws Exception {
		Browser admin = AdminPagesIT.login("admin", "admin123");
		// A key-word search by city name lists its members and links the editor of area 10, city
		// 1001.
		assertHas(admin.get("security.system.areauser.areaList.do?key_word=东一县"), "访客五", "areaUserMod.do?area_id=10&amp;city_id=1001");
		assertHas(admin.get("security.system.areauser.areaUserMod.do?area_id=20&city_id=2001"), "<td>西区</td>", "<td>西一县</td>", "(vu03)访客三", "name=\"members_id\" value=\"vu03\"");
		// members_id is one comma-separated value. Here it adds vu05 to city 2001.
		assertHas(admin.post("security.system.areauser.areaUserModSave.do", "area_id", "20", "city_id", "2001", "members_id", "vu03,vu05"), "操作成功", "history.go(-1)");
		assertHas(admin.get("security.system.areauser.areaUserMod.do?area_id=20&city_id=2001"), "(vu03)访客三,(vu05)访客五");
		assertHas(admin.post("security.system.areauser.areaUserModSave.do", "area_id", "10", "city_id", "1001", "members_id", "vu05"), "操作成功");
		// Saving vu05 into city 1001 removes it from 2001.
		assertHasNot(admin.get("security.system.areauser.areaUserMod.do?area_id=20&city_id=2001"), "vu05");
		// An empty member list is refused as empty.
		assertHas(admin.post("security.system.areauser.areaUserModSave.do", "area_id", "10", "city_id", "1001", "members_id", ""), "操作失败", "地域成员不能为空");
	}

	@Test
	public void citySelectFillsFromTheAreaAndTownSelectFromTheCity() throws Exception {
		Browser admin = AdminPagesIT.login("admin", "admin123");
		assertHas(admin.get("dss.userinfo.areaauth.areaauthlist.do"), "onchange=\"get_city_options(this.value, document.getElementById('city_id')");
		assertHas(admin.get(LOG + "visitLog.do"), "get_city_options(area_id,form.town_id,\"全部\",false,\"common.gettownoptions.do\")");
		// The script posts the area as XML in a rows/row/area_id body.
		assertHas(admin.get("js/get_city_options.js"), "<rows><row><area_id>", "http_xml_post(url, xml");
		// The reply starts with the -1 "all" option and holds only the cities of area 10.
		String cities = admin.send("security.system.common.getCityOptions.do", "<rows><row><area_id>10</area_id></row></rows>");
		assertHas(cities, "<rows><row><city_id>-1</city_id>", "<city_id>1001</city_id>", "<city_id>1002</city_id>");
		assertHasNot(cities, "2001");
		// The town service reads a city id from the same area_id tag.
		String towns = admin.send("common.gettownoptions.do", "<rows><row><area_id>1001</area_id></row></rows>");
		assertHas(towns, "<rows><row><city_id>-1</city_id>", "<city_id>100101</city_id>", "<city_id>100102</city_id>");
		assertHasNot(towns, "200101");
		// 不限城市 for a user of every city: the towns of all cities
		assertHas(admin.send("common.gettownoptions.do", "<rows><row><area_id>-1</area_id></row></rows>"), "<city_id>100101</city_id>", "<city_id>200101</city_id>");
	}

	@Test
	public void ssoEntryLogsInByPostAndRefusesAGet() throws Exception {
		Browser b = new Browser();
		// A GET is refused even with the right credentials, and it leaves the session logged out.
		assertHas(b.get("security.system.common.sSOEnter.do?name=admin&password=admin123"), "操作失败");
		assertFalse(AdminPagesIT.loggedIn(b));
		assertHas(b.post("security.system.common.sSOEnter.do", "name", "admin", "password", "wrong"), "操作失败", "用户名密码不匹配，请重试！");
		assertFalse(AdminPagesIT.loggedIn(b));
		// A POST with the right password redirects the top frame to the system frame.
		assertHas(b.post("security.system.common.sSOEnter.do", "name", "admin", "password", "admin123"), "top.location = 'sysframe.frame.do'");
		assertHas(b.get("sysframe.frame.do"), "src=\"sysframe.top.do\"");
		Browser user = new Browser();
		// The url parameter picks where the login lands.
		assertHas(user.post("security.system.common.sSOEnter.do", "name", "vu01", "password", "admin123", "url", "frame.welcome.do"), "top.location = 'frame.welcome.do'");
		assertTrue(AdminPagesIT.loggedIn(user));
	}

	@Test
	public void mssLoginLogsIn() throws Exception {
		Browser b = new Browser();
		// Lands on the frame of menu type 01.
		assertHas(b.post("security.system.common.mSSLogin.do", "name", "vu01", "password", "admin123"), "top.location = 'frame.frame.do?menu_type=01'");
		assertTrue(AdminPagesIT.loggedIn(b));
	}

	@Test
	public void dss2EntryShowsItsFormWithTheUsersNameAndAPlainUserGetsNoReport() throws Exception {
		// Without a login, the entry shows the not-logged-in notice.
		assertHas(new Browser().get("security.system.common.dSS2Enter.do"), "您尚未登录");
		Browser b = AdminPagesIT.login("vu03", "admin123");
		// The page is a form posting to /dss2, carrying the user's name, a password field and the
		// url asked for.
		assertHas(b.get("security.system.common.dSS2Enter.do?url=/main.jsp"), "<form method=\"post\" action=\"/dss2\">",
				"name=\"name\" value=\"vu03\"", "name=\"password\" value=\"0192023a7bbd73250516f069df18b500\"", "name=\"url\" value=\"/main.jsp\"");
		// A user who is not an administrator is refused by the reports as admin-only.
		assertHas(b.get(LOG + "visitLog.do"), "只有管理员才能访问当前页面！");
	}
}
