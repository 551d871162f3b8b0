/*
 * Drives a remoteQuery block end to end against an HttpServer that each test starts on a free
 * loopback port. The server records the last request and counts hits, and it picks its reply by
 * path. show loads a view whose block has success, failure and noResponse events, and each of them
 * writes its own name into the dictionary key "ev". event then pumps the main looper until one of
 * them has run. The tests compare what the server saw with the outcome and the keys that the block
 * wrote.
 */
package org.belvomex.undpapp.controllers.blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.managers.DictMgr;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A remoteQuery block on a shown view, against a server of the test's own on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class RemoteQueryControllerTest {

	private HttpServer server;
	private String base;
	/** method, URI, content type, X-Test header and body of the last request */
	private volatile String last;
	/**
	 * The handler bumps this for every request on any path. The last test reads it to show that
	 * only one request was sent.
	 */
	private volatile int hits;
	private AppViewControllerActivity activity;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which base records, so the tests need no
		// fixed port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			last = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Content-Type")
					+ " " + ex.getRequestHeaders().getFirst("X-Test") + "\n" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String path = ex.getRequestURI().getPath();
			hits++;
			// The delay keeps the /slow request pending while the last test changes the image key.
			if (path.equals("/slow")) try { Thread.sleep(300); } catch (InterruptedException e) { }
			String body = path.equals("/json") ? "{\"user\":{\"name\":\"Ann\"},\"ids\":[4,5]}"
					: path.equals("/xml") ? "<r xmlns=\"urn:x\"><v a=\"1\">x</v></r>" : "no id, id=42;";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Shows a view with an image block and the remoteQuery block; answers the event that ran. */
	private String run(String attrs, String settings) throws Exception {
		show(attrs, settings);
		return event();
	}

	private void show(String attrs, String settings) {
		DictMgr dict = DictMgr.getInstance();
		// This is cleared first so that a value left by an earlier run cannot pass for this run's
		// event.
		dict.removeDictValueForKey("ev");
		StringBuilder events = new StringBuilder();
		for (String name : new String[] { "success", "failure", "noResponse" })
			events.append("<event name=\"" + name + "\"><script type=\"dict_add\" key=\"ev\" value=\"" + name + "\"/></event>");
		AppResource.getInstance().loadDefinition("<app name=\"t\"><view id=\"1\" name=\"v\" landscape=\"false\">"
				+ "<block id=\"img\" type=\"imageV4.20\" imageSource=\"mf_29713_1135157\"/>"
				+ "<block id=\"rq\" type=\"remoteQuery\" statusCodeKey=\"code\" statusCodeReasonKey=\"reason\" " + attrs + ">"
				+ settings + events + "</block></view></app>");
		activity = Robolectric.buildActivity(AppViewControllerActivity.class, new Intent().putExtra("view", "1")).setup().get();
	}

	private String event() throws Exception {
		DictMgr dict = DictMgr.getInstance();
		// This polls up to 500 times at 10 ms, about five seconds, and idles the main looper each
		// time so that results posted from the request's thread can run. It returns null if no
		// event has fired by then.
		for (int i = 0; i < 500 && dict.getDictValueForKey("ev") == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return dict.getDictValueForKey("ev");
	}

	private static final String INPUT = "<setting name=\"q\" value=\"a b\"/>";

	@Test
	public void eachMethodSendsItsParametersAndHeader() throws Exception {
		String attrs = "url=\"" + base + "/text?x=1\" header=\"X-Test:yes\" method=";
		assertEquals("success", run(attrs + "\"get\"", INPUT));
		// GET keeps the URL's own query and appends the settings after it, with "a b" form-encoded
		// as a+b. It sends no body and no Content-Type.
		assertEquals("GET /text?x=1&q=a+b null yes\n", last);
		run(attrs + "\"POST\"", INPUT);
		// POST and PUT move the URL's query into a form body along with the settings, in the order
		// q then x. DELETE puts that same merged list back into the query string.
		assertEquals("POST /text application/x-www-form-urlencoded yes\nq=a+b&x=1", last);
		run(attrs + "\"PUT\"", INPUT);
		assertEquals("PUT /text application/x-www-form-urlencoded yes\nq=a+b&x=1", last);
		run(attrs + "\"DELETE\"", INPUT);
		assertEquals("DELETE /text?q=a+b&x=1 null yes\n", last);
	}

	@Test
	public void jsonAndXmlResponsesLandUnderTheOutputKeys() throws Exception {
		assertEquals("success", run("url=\"" + base + "/json\" responseType=\"JSON\"",
				"<setting key=\"name\" path=\"/json/user/name\"/><setting key=\"id\" path=\"/json/ids[2]\"/>"));
		DictMgr dict = DictMgr.getInstance();
		assertEquals("Ann", dict.getDictValueForKey("name"));
		// The path index is one-based, so ids[2] picks 5 from [4,5]. The status and its reason are
		// written on success too.
		assertEquals("5", dict.getDictValueForKey("id"));
		assertEquals("200", dict.getDictValueForKey("code"));
		assertEquals("OK", dict.getDictValueForKey("reason"));
		// The default namespace on the root does not stop /r/v/@a from matching, and responseType
		// is accepted in lower case.
		run("url=\"" + base + "/xml\" responseType=\"xml\"", "<setting key=\"a\" path=\"/r/v/@a\"/>");
		assertEquals("1", dict.getDictValueForKey("a"));
	}

	@Test
	public void plainTextTakesTheFirstGroupOrTheWholeBody() throws Exception {
		// For plain text the path is a regex and its first group is kept, so id=(\d+) gives 42. A
		// setting with no path writes nothing, and a regex that does not match stores the whole
		// body.
		run("url=\"" + base + "/text\"", "<setting key=\"t\" path=\"id=(\\d+)\"/><setting key=\"u\"/>");
		assertEquals("42", DictMgr.getInstance().getDictValueForKey("t"));
		assertEquals(null, DictMgr.getInstance().getDictValueForKey("u"));
		run("url=\"" + base + "/text\"", "<setting key=\"t\" path=\"ref=(\\d+)\"/>");
		assertEquals("no id, id=42;", DictMgr.getInstance().getDictValueForKey("t"));
	}

	@Test
	public void notFoundFiresFailureWithItsStatus() throws Exception {
		assertEquals("failure", run("url=\"" + base + "/missing\"", ""));
		assertEquals("404", DictMgr.getInstance().getDictValueForKey("code"));
		assertEquals("Not Found", DictMgr.getInstance().getDictValueForKey("reason"));
	}

	@Test
	public void refusedConnectionFiresNoResponse() throws Exception {
		// Binding port 0 and then closing the socket leaves a port that nothing listens on, so the
		// connection is refused.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();
		assertEquals("noResponse", run("url=\"http://127.0.0.1:" + port + "/\"", ""));
		assertEquals("418", DictMgr.getInstance().getDictValueForKey("code"));
	}

	@Test
	public void postWithImageBlockUploadsMultipart() throws Exception {
		assertEquals("success", run("url=\"" + base + "/up?k=1\" method=\"POST\" image=\"img\" imageName=\"photo\" imageFilename=\"p.png\"", INPUT));
		// Giving the block an image makes a POST send multipart/form-data, with each setting as a
		// text part and the image's raw PNG bytes as a binary part.
		assertTrue(last, last.startsWith("POST /up?k=1 multipart/form-data; boundary="));
		assertTrue(last, last.contains("name=\"q\"\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: 8bit\r\n\r\na b\r\n"));
		assertTrue(last, last.contains("name=\"photo\"; filename=\"p.png\"\r\nContent-Type: image/png\r\nContent-Transfer-Encoding: binary\r\n\r\n\u0089PNG"));
	}

	@Test
	public void emptyUrlEndsInTheFailurePath() throws Exception {
		// [[dict:none]] expands to an empty URL, and the block ends with noResponse.
		assertEquals("noResponse", run("url=\"[[dict:none]]\"", ""));
	}

	@Test
	public void uploadWithNoImageWhileOneIsPendingFiresFailureAndSendsNothingMore() throws Exception {
		DictMgr.getInstance().setDictValue("im", "img");
		show("url=\"" + base + "/slow\" method=\"POST\" image=\"[[dict:im]]\" imageName=\"p\"", "");
		// This uses show instead of run so the key can be repointed while /slow is still pending,
		// which fires failure.
		activity.notifyKeyChanged("im", "none");
		assertEquals("failure", event());
		// Waiting well past the 300 ms delay gives any second request time to arrive, so hits
		// staying at 1 means none was sent.
		Thread.sleep(1000);
		assertEquals(1, hits);
	}
}
