/*
 * Tests paging and HTML rendering against an in-memory H2 database in Oracle mode. setUp fills
 * three tables on one DataCenter connection: 25 config rows, two areas and one constant. Each test
 * then drives production models through servlet objects built as proxies. The request helper
 * answers parameter, URI and attribute calls from two maps, so a model reads its inputs from the
 * request and the test reads the results back from the same attribute map. The action helper gives
 * the test's data source to a BONCExAction whose control and forward return null.
 */
package com.lordavex.javax;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionServlet;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lordavex.javax.datastore.Datastore;
import com.lordavex.javax.struts.BONCExAction;
import com.lordavex.javax.struts.BONCModel;
import com.lordavex.javax.util.PageNavigate;
import com.lordavex.security.system.loginuser.extend.ExtendedUserInfoListModel;
import com.lordavex.security.util.CommonAreaSelect;

/**
 * Pages/WebPages, PageNavigate and CommonAreaSelect on plain H2.
 */
public class PagingAndHtmlTest {
	private JdbcDataSource dataSource;
	private DataCenter dc;

	@Before
	public void setUp() throws Exception {
		dataSource = new JdbcDataSource();
		// Oracle mode lets varchar2, rownum and to_char parse. Without DB_CLOSE_DELAY the named
		// database lasts only while a connection is open, so each test starts from an empty
		// schema.
		dataSource.setURL("jdbc:h2:mem:paging;MODE=Oracle");
		dc = new DataCenter(dataSource);
		dc.connect();
		dc.update("create table sc_login_user_extended_config (id varchar2(50), name varchar2(100), is_valid varchar2(1))");
		for (int i = 1; i <= 25; i++) {
			// The ids run c101..c125 and the names cfg1..cfg25, all valid. Ordering by id
			// therefore matches insertion order, and every name contains "cfg".
			dc.update("insert into sc_login_user_extended_config values ('c" + (100 + i) + "', 'cfg" + i + "', '1')");
		}
		dc.update("create table code_area (area_id varchar2(10), description varchar2(50), idx_no number)");
		dc.update("insert into code_area values ('A1', '东区', 1)");
		dc.update("insert into code_area values ('A2', '西区', 2)");
		dc.update("create table sys_const_table (const_type varchar2(20), const_name varchar2(40), const_value varchar2(40))");
		dc.update("insert into sys_const_table values ('var.dss', 'areaall.desc', '全部地域')");
	}

	@After
	public void tearDown() {
		dc.disconnect(); // the last connection: the database goes with it
	}

	// A request with the given parameters (name, value, name, value …) and working attributes.
	static HttpServletRequest request(final String... params) {
		final Map<String, String[]> map = new HashMap<String, String[]>();
		// Parameters come in name/value pairs. An odd-length array fails with
		// ArrayIndexOutOfBoundsException at params[i + 1].
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], new String[] { params[i + 1] });
		}
		final Map<String, Object> attributes = new HashMap<String, Object>();
		return (HttpServletRequest) Proxy.newProxyInstance(PagingAndHtmlTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getParameterMap": return map;
					// Like a container, this returns the first value, or null for a name that was
					// never passed.
					case "getParameter": return map.containsKey(args[0]) ? map.get(args[0])[0] : null;
					case "getRequestURI": return "/app/list.do";
					case "setAttribute": return attributes.put((String) args[0], args[1]);
					case "getAttribute": return attributes.get(args[0]);
					// Every other method answers null, so any method with a primitive return type
					// would fail with NullPointerException when the proxy unboxes that null.
					default: return null;
					}
				});
	}

	private BONCExAction action() {
		return new BONCExAction() {
			{ dataSource = PagingAndHtmlTest.this.dataSource; }
			public BONCModel control(org.apache.struts.action.ActionMapping m, org.apache.struts.action.ActionForm f,
					HttpServletRequest q, javax.servlet.http.HttpServletResponse r, BONCExAction a) { return null; }
			public ActionForward forward(org.apache.struts.action.ActionMapping m, org.apache.struts.action.ActionForm f,
					HttpServletRequest q, javax.servlet.http.HttpServletResponse r, Object model) { return null; }
		};
	}

	@Test
	public void extendedUserInfoListPagesThroughWebPagesAndNavigator() throws Exception {
		HttpServletRequest request = request("_name", "cfg", "sortCol", "id", "sortType", "desc", "pageNo", "2");
		new ExtendedUserInfoListModel(null, null, request, null, action()).process();
		Datastore ds = (Datastore) request.getAttribute("ds");
		// 25 rows sorted id desc, 20 a page: page 2 holds c105..c101, numbered from 1.
		assertEquals(5, ds.rowCount());
		assertEquals("c105", ds.getItemString(1, "id"));
		assertEquals("c101", ds.getItemString(5, "id"));
		String bar = ((PageNavigate) request.getAttribute("navigator")).getHTML();
		// The filter cfg keeps all 25 rows, which gives two pages. On page 2 the bar links back to
		// page 1 but not to the current page. It carries the other request parameters along,
		// joined by &amp;.
		assertTrue(bar, bar.contains("pageNo=1\">") && bar.contains("第2页/共2页") && bar.contains("共25条"));
		assertTrue(bar, bar.contains("_name=cfg&amp;") && bar.contains("sortType=desc&amp;") && !bar.contains("pageNo=2"));
	}

	@Test
	public void pageWindowKeepsInnerRowNumAndLeavesDcOpen() throws Exception {
		// rownum numbers all 25 rows after the inner order by, before any paging, so row_num keeps
		// the absolute position of a row. member_str is an empty literal column that setItem later
		// fills in memory.
		String sql = "select t.*, to_char(rownum) row_num from (select id, '' member_str from sc_login_user_extended_config order by id) t";
		Pages page = new Pages(request("pageNo", "3"), dc, sql);
		page.setPageRows(4); // after construction, as AreaListModel does
		// With 25 rows at 4 a page, ceil(25/4) gives 7 pages. Page 3 covers rows 9..12, hence c109
		// and row_num "9".
		assertEquals(7, page.getPageCount());
		Datastore ds = page.getPageData();
		// Closing the page before reading ds shows that the page data stays usable afterwards. The
		// count on dc below shows the connection still answers.
		page.close();
		assertEquals(4, ds.rowCount());
		assertEquals("c109", ds.getItemString(1, "id"));
		assertEquals("9", ds.getItemString(1, "row_num"));
		ds.setItem(1, "member_str", "a,b");
		assertEquals("a,b", ds.getItemString(1, "member_str"));
		assertEquals(25, dc.retrieve("select * from sc_login_user_extended_config").rowCount());
		// a page past the end shows the last one; a bad number shows the first
		assertEquals("c125", new Pages(request("pageNo", "99"), dc, sql).getPageData().getItemString(5, "id"));
		assertEquals("c101", new Pages(request("pageNo", "x"), dc, sql).getPageData().getItemString(1, "id"));
	}

	@Test
	public void commonAreaSelectFillsTemplateWithOptions() throws Exception {
		File root = Files.createTempDirectory("web").toFile();
		File template = new File(root, "template/areaselect/commonAreaSelect.html");
		template.getParentFile().mkdirs();
		// The expected HTML shows #areaID# replaced by area_id in both places and #cityOptions#
		// replaced by nothing.
		Files.write(template.toPath(), "<select name=\"#areaID#\">#areaOptions#</select>#cityOptions#|#areaID#|#areaAllDesc#".getBytes("UTF-8"));
		final ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ServletContext.class }, (proxy, method, args) -> root.getPath());
		BONCExAction action = action();
		action.setServlet(new ActionServlet() {
			public ServletContext getServletContext() { return context; }
		});
		// The all-areas option text comes from the var.dss constant, and #areaAllDesc# comes from
		// this var.frame one.
		dc.update("insert into sys_const_table values ('var.frame', 'areaall.desc', '全省')");
		CommonAreaSelect select = new CommonAreaSelect(dc, action);
		// The true flag yields a leading -1 all-areas option ahead of the area rows, as the
		// expected HTML shows.
		select.setAreaDS(com.lordavex.security.system.util.OptionsDs.getAreaOption(dc, true));
		// Only the option whose value equals the default area gets the selected attribute.
		select.setDefaultArea("A2");
		assertEquals("<select name=\"area_id\"><option value=\"-1\">全部地域</option>\r\n<option value=\"A1\">东区</option>\r\n"
				+ "<option value=\"A2\" selected>西区</option>\r\n</select>|area_id|全省", select.getHTML());
	}
}
