/*
 * Exercises a local SQLite data source through view scripts: sorting, searching, per-row values,
 * filters, paging, new and visited counts, and raw SQL. start creates the items table in t.db and
 * loads a data source over it whose title and cat filters come from the dictionary. It also shows
 * a view whose block caption is the current title. run then sets "v", fires one event and expands
 * a template. The @Before step blanks the filter keys, so every test starts with all three rows.
 */
package org.belvomex.undpapp.datasource.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.belvomex.undpapp.datasource.remote.RemoteDataSourceTest.shows;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.TestApp;
import org.belvomex.undpapp.Database.Database;
import org.belvomex.undpapp.datasource.DataSourceState;
import org.belvomex.undpapp.datasource.QueryResults;
import org.belvomex.undpapp.managers.DictMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.util.Template;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalDataSourceTest {

	private AppViewControllerActivity activity;

	/** A view over items (1 Apple f, 2 Beet v, 3 Cherry f), two rows a page, with one event per script; tags is empty. */
	private void start(String... scripts) {
		// The database is created at the app's documents path under t.db, the same name that the
		// data source's file attribute opens.
		Database db = new Database(AppResource.getDocumentsAppPathForFile("t.db"));
		db.open();
		db.executeSQL("CREATE TABLE items (id, title, cat)");
		db.executeSQL("INSERT INTO items VALUES (1, 'Apple', 'f'), (2, 'Beet', 'v'), (3, 'Cherry', 'f')");
		StringBuilder events = new StringBuilder();
		for (int i = 0; i < scripts.length; i++)
			events.append("<event name=\"e" + i + "\"><script " + scripts[i] + "/></event>");
		TestApp.load("<dataSource id=\"7\" name=\"db\" type=\"local\" file=\"t.db\">"
				+ "<primaryTable name=\"items\" puk=\"id\" sort=\"id\" pageSize=\"2\"><field name=\"id\"/>"
				+ "<field name=\"title\" filter=\"[[dict:title]]\"/><field name=\"cat\" filter=\"[[dict:cat]]\"/></primaryTable>"
				+ "<primaryTable name=\"tags\"><field name=\"tag\"/></primaryTable>"
				+ "</dataSource><view id=\"v\" name=\"v\"><block id=\"b\" type=\"imageV4.20\" caption=\"[[nds:/db/items/title]]\"/>"
				+ events + "</view>");
		activity = TestApp.show("v");
	}

	/** Sets the dictionary's "v", runs event n and gives what the template then shows. */
	private String run(int n, String value, String template) {
		DictMgr.getInstance().setDictValue("v", value);
		activity.handleViewEvent("e" + n);
		// The template is expanded after the event, so it reflects what the script did to the
		// current row.
		return Template.expand(template);
	}

	private QueryResults results() {
		return AppResource.getQueryMgrWithDataSourcePath(new DataSourcePath("/db/items")).getCurrentQueryResults();
	}

	@Before
	public void clearDictionary() {
		for (String key : new String[] { "cat", "title", "v" })
			DictMgr.getInstance().setDictValue(key, "");
	}

	@Test
	public void scriptsSortFindAndSetStateOfTheShownRow() {
		start("type=\"db_sort\" feed=\"/db/items\" field=\"/db/items/title\" desc_sort=\"[[dict:v]]\"",
				"type=\"db_goto_matching\" feed=\"/db/items\" field=\"/db/items/title\" search_value=\"[[dict:v]]\" key=\"found\"",
				"type=\"dict_add\" feed=\"/db/items\" key=\"note\" value=\"[[dict:v]]\"");
		String title = "[[nds:/db/items/title]]";
		assertTrue(shows(activity, "Apple"));
		// desc_sort is read from "v": true puts Cherry first, and false brings Apple back.
		run(0, "true", title);
		assertTrue(shows(activity, "Cherry"));
		run(0, "false", title);
		assertTrue(shows(activity, "Apple"));
		// A match moves the cursor and writes true under "found". A miss such as Kiwi leaves the
		// cursor on Beet and writes false.
		assertEquals("Beet", run(1, "Beet", title));
		assertTrue(shows(activity, "Beet"));
		assertEquals("true", DictMgr.getInstance().getDictValueForKey("found"));
		assertEquals("Beet", run(1, "Kiwi", title));
		assertEquals("false", DictMgr.getInstance().getDictValueForKey("found"));
		// dict_add with a feed stores the value on the current row, where it can be read as
		// /db/items/note, and a second call replaces it.
		assertEquals("Kiwi", run(2, "Kiwi", "[[nds:/db/items/note]]"));
		assertEquals("Plum", run(2, "Plum", "[[nds:/db/items/note]]"));
	}

	@Test
	public void filtersClearAndPagesAppend() {
		DictMgr.getInstance().setDictValue("cat", "f");
		DictMgr.getInstance().setDictValue("title", "Cherry");
		start("type=\"db_filter_clear\" feed=\"/db/items\" field=\"/db/items/title\"", "type=\"db_append\" feed=\"/db/items\"",
				"type=\"db_filter_clear\" feed=\"/db/items\"");
		String title = "[[nds:/db/items/title]]";
		// With cat f and title Cherry, only Cherry passes both filters.
		assertEquals(1, results().getCount());
		// Clearing only the title filter keeps cat f, so the rows become Apple and Cherry, with
		// Cherry at index 1.
		assertEquals("Apple", run(0, "", title));
		assertEquals("Cherry", Template.expand(title, "1"));
		// Clearing every filter lets Beet in at index 1. With a page size of 2, the count stays at
		// 2.
		run(2, "", title);
		assertEquals("Beet", Template.expand(title, "1"));
		assertEquals(2, results().getCount());
		// db_append loads further rows, so Cherry lands at index 2, and after a second append the
		// count covers all 3 rows.
		run(1, "", title);
		assertEquals("Cherry", Template.expand(title, "2"));
		run(1, "", title);
		assertEquals(3, results().getCount());
	}

	@Test
	public void newAndVisitedRowsResetAsStateVariables() {
		start("type=\"db_reset_new\" feed=\"[[dict:v]]\"", "type=\"db_visited_reset\" feed=\"[[dict:v]]\"",
				"type=\"sqlite_execute\" local_data_source=\"/db/items\" sql_statement=\"[[dict:v]]\"");
		String counts = "[[nds:/db/items/numNew]] [[nds:/db/items/numVisited]]";
		// At the start the first page's two rows count as new and none as visited.
		assertEquals("2 0", Template.expand(counts));
		// Moving the cursor to a row marks it visited, and db_reset_new then zeroes the new count.
		results().setCursorIndex(1);
		assertEquals("0 1", run(0, "/db/items", counts));
		// The inserted Fig counts as new. Its id of 0 sorts it first.
		assertEquals("1 1", run(2, "INSERT INTO items VALUES (0, 'Fig', 'f')", counts));
		// The feed can be named by the data source's id, 7, as well as by its name, db.
		assertEquals("0 1", run(0, "/7/items", counts));
		assertEquals("0 0", run(1, "/db/items", counts));
		results().setCursorIndex(1);
		assertEquals("0 0", run(1, "/7/items", counts));
		// Binding a state with cursor 0 makes templates read Fig. Unbinding brings back the cursor
		// set above at index 1, which now holds Apple.
		DataSourceState state = new DataSourceState();
		state.addCursorIndex(0, AppResource.getQueryMgrWithDataSourcePath(new DataSourcePath("/db/items")));
		state.bind();
		assertEquals("Fig", Template.expand("[[nds:/db/items/title]]"));
		state.unbind();
		assertEquals("Apple", Template.expand("[[nds:/db/items/title]]"));
	}

	@Test
	public void executeSqlStoresSuccessMessagesOrSqliteError() {
		start("type=\"sqlite_execute\" local_data_source=\"[[dict:ds]]\" sql_statement=\"[[dict:v]]\" result_variable=\"res\"");
		DictMgr.getInstance().setDictValue("ds", "/db/items");
		String res = "[[dict:res]] [[nds:/db/items/title]]";
		// On success, result_variable gets "success" and the view shows the changed row again.
		assertEquals("success Avocado", run(0, "UPDATE items SET title = 'Avocado' WHERE id = 1", res));
		assertTrue(shows(activity, "Avocado"));
		// Deleting the current row, Apple, leaves Beet current.
		assertEquals("success Beet", run(0, "DELETE FROM items WHERE id = 1", res));
		// An empty statement, and later an empty data source, each store a message instead of
		// changing any rows.
		assertEquals("Missing SQL statement Beet", run(0, "", res));
		// The empty tags table accepts statements too, and it can then be read through its own
		// path.
		assertEquals("Fig", run(0, "INSERT INTO tags VALUES ('Fig')", "[[nds:/db/tags/tag]]"));
		assertEquals("Kiwi", run(0, "UPDATE tags SET tag = 'Kiwi'", "[[nds:/db/tags/tag]]"));
		// A failing statement stores SQLite's error message.
		assertTrue(run(0, "UPDATE nosuch SET x = 1", res).startsWith("no such table: nosuch"));
		DictMgr.getInstance().setDictValue("ds", "");
		assertEquals("Missing or invalid datasource. Beet", run(0, "DELETE FROM items", res));
	}
}
