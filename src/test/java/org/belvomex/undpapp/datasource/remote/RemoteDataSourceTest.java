package org.belvomex.undpapp.datasource.remote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.TestApp;
import org.belvomex.undpapp.datasource.QueryMgr;
import org.belvomex.undpapp.datasource.QueryResults;
import org.belvomex.undpapp.models.other.DataSourcePath;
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

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes());
			byte[] out = answers.get(exchange.getRequestURI().getPath()).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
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
		for (int i = 0; i < 200 && queryMgr.getCurrentQueryResults() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return queryMgr.getCurrentQueryResults();
	}

	public static boolean shows(Activity activity, String text) {
		ArrayList<View> views = new ArrayList<View>();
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
		xml.setCursorIndex(1);
		json.setCursorIndex(1);
		activity.refreshControllers();
		assertTrue(shows(activity, "Bee Dog"));
	}
}
