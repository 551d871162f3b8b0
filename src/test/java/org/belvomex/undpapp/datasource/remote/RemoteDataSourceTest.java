/*
 * Tests remote data sources fetched from an HttpServer on a loopback port. The server answers each
 * path from the answers map with the current status. source builds a data source whose URL path is
 * its name and whose id is that name followed by 1, taking its rows and id from the given XPaths.
 * fetch waits for a query's results while idling the main looper. The tests cover XML and JSON
 * feeds, favorites refreshed by GET and POST, URLs that expand to nothing, error replies and
 * namespaced feeds.
 */
package org.belvomex.undpapp.datasource.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.TestApp;
import org.belvomex.undpapp.datasource.FavoriteQueryMgr;
import org.belvomex.undpapp.datasource.QueryMgr;
import org.belvomex.undpapp.datasource.QueryResults;
import org.belvomex.undpapp.managers.DictMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.models.other.Favorite;
import org.belvomex.undpapp.other.FavoriteDatabaseInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteDataSourceTest {

	private HttpServer server;
	/** The server's answer by path. */
	private final HashMap<String, String> answers = new HashMap<String, String>();
	/** The last request's method, path and body. */
	private String request;
	/**
	 * A test sets status and the handler reads it. The handler bumps hits, and the error-reply
	 * test waits on it.
	 */
	private volatile int status = 200, hits;

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits++;
			request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes());
			// Every requested path needs an entry in answers, because the reply is looked up with
			// no fallback.
			byte[] out = answers.get(exchange.getRequestURI().getPath()).getBytes("UTF-8");
			exchange.sendResponseHeaders(status, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String source(String name, String attributes, String row, String idXPath) {
		return "<dataSource id=\"" + name + "1\" name=\"" + name + "\" type=\"remote\" url=\"http://127.0.0.1:" + server.getAddress().getPort()
				+ "/" + name + "\" " + attributes + "><primaryTable name=\"items\" puk=\"id\" row=\"" + row + "\"><field name=\"id\" xpath=\""
				+ idXPath + "\"/><field name=\"title\"/></primaryTable></dataSource>";
	}

	/** The query's results once its fetch has finished. */
	private QueryResults fetch(String path) throws InterruptedException {
		QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(new DataSourcePath(path));
		// This polls up to 200 times at 25 ms, about five seconds, and idles the main looper each
		// time so that posted results land. It returns null if none arrive.
		for (int i = 0; i < 200 && queryMgr.getCurrentQueryResults() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return queryMgr.getCurrentQueryResults();
	}

	public static boolean shows(Activity activity, String text) {
		ArrayList<View> views = new ArrayList<View>();
		// findViewsWithText matches views whose text contains the string, ignoring case.
		activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		return !views.isEmpty();
	}

	@Test
	public void xmlAndJsonFeedsFillTemplatesRowByRow() throws Exception {
		answers.put("/x", "<rss><item id=\"1\"><title>Ant</title></item><item id=\"2\"><title>Bee</title></item></rss>");
		answers.put("/j", "{\"items\": [{\"id\": 7, \"title\": \"Cat\"}, {\"id\": 8, \"title\": \"Dog\"}]}");
		TestApp.load(source("x", "", "/rss/item", "@id") + source("j", "json=\"true\"", "/json/items", "id")
				+ "<view id=\"v\" name=\"v\"><block id=\"b\" type=\"imageV4.20\" caption=\"[[nds:/x/items/title]] [[nds:/j/items/title]]\"/></view>");
		AppViewControllerActivity activity = TestApp.show("v");
		QueryResults xml = fetch("/x/items"), json = fetch("/j/items");
		assertTrue(shows(activity, "Ant Cat"));
		// Moving both cursors to index 1 and refreshing the controllers makes the caption read
		// each feed's second row.
		xml.setCursorIndex(1);
		json.setCursorIndex(1);
		activity.refreshControllers();
		assertTrue(shows(activity, "Bee Dog"));
	}

	/** A stored favorite of the path, kept under puk 1 with the title Old. */
	private Favorite favorite(String path, String url) {
		Favorite favorite = new Favorite();
		favorite.setObject("dataSourcePath", path);
		// A refresh requests this stored URL, query included.
		favorite.setObject("dataSourceURL", "http://127.0.0.1:" + server.getAddress().getPort() + url);
		favorite.setPuk("1");
		favorite.setDataObjectDict(new HashMap<String, String>(Map.of("title", "Old")));
		favorite.save();
		return favorite;
	}

	private String stored(String path) {
		Favorite example = new Favorite();
		example.setObject("dataSourcePath", path);
		// This looks the favorite up by its path alone and returns its stored data as JSON text.
		return example.getByExample().getObjectForKey("data");
	}

	@Test
	public void favoritesAreRefreshedThroughGetAndPostUnlessTheFeedFailsToParse() {
		answers.put("/x", "<rss><item id=\"1\"><title>New</title></item></rss>");
		answers.put("/p", "{\"items\": {\"id\": 1, \"title\": \"Posted\"}}");
		TestApp.load(source("x", "", "/rss/item", "@id") + source("p", "method=\"POST\" json=\"true\"", "/json/items", "id"));
		new FavoriteQueryMgr().refreshFavorite(favorite("/x/items", "/x?k=1"));
		// A GET sends no body, hence the trailing space.
		assertEquals("GET /x?k=1 ", request);
		assertTrue(stored("/x/items").contains("\"New\""));
		new FavoriteQueryMgr().refreshFavorite(favorite("/p1/items", "/p?k=2&s=a%20b"));
		// For POST, the stored URL's query becomes the form body, and %20 is re-encoded as +.
		assertEquals("POST /p k=2&s=a+b", request);
		assertTrue(stored("/p1/items").contains("\"Posted\""));
		// The favorite reaches the source through its id, p1, while the favorite database records
		// the source's name, p.
		assertEquals("p", new FavoriteDatabaseInfo(new DataSourcePath("/p1/items")).getObjectForKey("database_name"));
		// The unclosed item makes the XML fail to parse, so the stored data stays at Old.
		answers.put("/x", "<rss><item id=\"1\"><title>Bad</title>");
		new FavoriteQueryMgr().refreshFavorite(favorite("/x/items", "/x"));
		assertEquals("{\"title\":\"Old\"}", stored("/x/items"));
	}

	@Test
	public void aFeedWhoseUrlExpandsToNothingFailsAndFetchesOnceItHasOne() throws Exception {
		answers.put("/x", "<rss><item id=\"1\"><title>Ant</title></item></rss>");
		// The url becomes a template on the unset key u, so nothing is fetched until u is given a
		// value.
		TestApp.load(source("x", "", "/rss/item", "@id").replaceFirst("url=\"[^\"]*", "url=\"[[dict:u]]"));
		assertEquals(null, AppResource.getQueryMgrWithDataSourcePath(new DataSourcePath("/x/items")).getCurrentQueryResults());
		DictMgr.getInstance().setDictValue("u", "http://127.0.0.1:" + server.getAddress().getPort() + "/x");
		assertEquals("Ant", fetch("/x/items").getCurrentRow().getObjectForKey("title"));
	}

	@Test
	public void aReplyThatIsNot2xxKeepsTheRows() throws Exception {
		answers.put("/x", "<rss><item id=\"1\"><title>Ant</title></item></rss>");
		TestApp.load(source("x", "", "/rss/item", "@id"));
		QueryResults shown = fetch("/x/items");
		QueryMgr queryMgr = AppResource.getQueryMgrWithDataSourcePath(new DataSourcePath("/x/items"));
		answers.put("/x", "<html>Server error</html>");
		status = 500;
		// a third request starts only once the first 500 has been handled
		for (int i = 0; i < 200 && hits < 3; i++) {
			// setDirty asks for a new fetch on each pass. Waiting for three hits ensures that at
			// least one 500 reply was fully handled.
			queryMgr.setDirty();
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Failed fetches leave the earlier results object in place.
		assertEquals(shown, queryMgr.getCurrentQueryResults());
	}

	@Test
	public void aFeedWithADefaultAndAPrefixedNamespaceShowsItsRows() throws Exception {
		answers.put("/n", "<feed xmlns=\"u\" xmlns:m=\"v\"><m:entry id=\"1\"><title>Ant</title></m:entry></feed>");
		// The row XPath uses the document's m prefix, and title is still found in the default
		// namespace.
		TestApp.load(source("n", "", "/feed/m:entry", "@id"));
		assertEquals("Ant", fetch("/n/items").getCurrentRow().getObjectForKey("title"));
	}
}
