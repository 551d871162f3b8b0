/*
 * Drives SqlUpdateMgr against a local HttpServer. Each test sets the server's status, declared
 * length and chunked body before the update is queued. load builds a local data source whose
 * updateUrl points at that server and whose updateAfter date is in the past. It seeds one row and
 * adds a view bound to the title column. update queues and starts the update, polls isActive, then
 * reads the titles ordered by id joined with spaces, so each check compares one string such as
 * "Apple" or "Avocado Beet".
 */
package org.belvomex.undpapp.managers;

import static org.belvomex.undpapp.datasource.remote.RemoteDataSourceTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.SplashScreenNew;
import org.belvomex.undpapp.TestApp;
import org.belvomex.undpapp.datasource.local.LocalDataSource;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SqlUpdateMgrTest {
    private HttpServer server;
    /**
     * The handler reads these fields on every request, so changing them between two update calls
     * changes the next reply.
     */
    private int status = 200;
    /** The length the server declares; 0 sends the reply chunked. */
    private long length = 0;
    /** The server's reply, each part sent as a chunk of its own. */
    private String[] reply = { "BEGIN;\nUPDATE items SET title = 'Avocado' WHERE id = 1;\nINSERT INTO items VALUES (2, 'Beet');\nEND;\n" };

    /** Source db (items: 1 Apple) updating from the server, and view v showing its title. */
    private LocalDataSource load() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A declared length of 1000 is more than the body's bytes, so closing the exchange
            // leaves the client with a reply that was cut short.
            exchange.sendResponseHeaders(status, length);
            try {
                for (String part : reply) {
                    exchange.getResponseBody().write(part.getBytes(StandardCharsets.UTF_8));
                    exchange.getResponseBody().flush();
                }
            } finally {
                // Closing in finally ends the exchange even when a write throws, so the client is
                // not left waiting on an open reply.
                exchange.close();
            }
        });
        server.start();
        TestApp.load("<dataSource id='1' name='db' type='local' updateAfter='2000-01-01' updateUrl='http://127.0.0.1:"
                + server.getAddress().getPort() + "/update.sql'><primaryTable name='items' puk='id'>"
                + "<field name='id'/><field name='title'/></primaryTable></dataSource>"
                + "<view id='v' name=''><block id='b' type='imageV4.20' caption='[[nds:/db/items/title]]'/></view>");
        LocalDataSource ds = AppResource.getLocalDataSources().get(0);
        // The row is inserted before any update runs, so the fetched UPDATE has an id 1 to change
        // and the INSERT adds id 2 after it.
        ds.getDatabase().executeSQL("INSERT INTO items VALUES (1, 'Apple')");
        return ds;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void updateAppliesTheFetchedSqlAndAFailureOrCutReplyLeavesTheRows() throws Exception {
        LocalDataSource ds = load();
        // A 500 reply must leave the seeded row as it was and mark the update FAILED.
        status = 500;
        assertEquals("Apple", update(ds));
        assertEquals(LocalDataSource.DataSourceUpdateStatus.FAILED, ds.getUpdateStatus());

        status = 200;
        // A reply that is cut short must also fail, and none of its statements may show in the
        // table.
        length = 1000;
        assertEquals("Apple", update(ds));
        assertEquals(LocalDataSource.DataSourceUpdateStatus.FAILED, ds.getUpdateStatus());

        length = 0;
        assertEquals("Avocado Beet", update(ds));
        assertEquals(LocalDataSource.DataSourceUpdateStatus.SUCEEDED, ds.getUpdateStatus());
        // After a successful update the update-after date is cleared.
        assertNull(ds.getUpdateAfterDate());
    }

    @Test
    public void chunksEndingAtALineEndAndAReplyWithoutEndKeepEveryStatement() throws Exception {
        // The first chunk ends exactly at a line end and the second has neither a trailing newline
        // nor END. Both statements must still be applied.
        reply = new String[] { "BEGIN;\nUPDATE items SET title = 'Avocado' WHERE id = 1;\n", "INSERT INTO items VALUES (2, 'Beet');" };
        assertEquals("Avocado Beet", update(load()));
    }

    @Test
    public void theAppStartRunsTheUpdateAndTheViewShowsItsRows() throws Exception {
        load();
        AppViewControllerActivity view = TestApp.show("v");
        assertTrue(shows(view, "Apple"));
        // Starting the splash screen runs the queued update. The loop then idles the main looper
        // up to 100 times, 50 ms apart (about 5 s), so the view can redraw with the new row.
        Robolectric.buildActivity(SplashScreenNew.class).setup();
        for (int i = 0; i < 100 && !shows(view, "Avocado"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(view, "Avocado"));
    }

    /** Runs the queued update to its end and gives the table's titles. */
    private String update(LocalDataSource ds) throws InterruptedException {
        SqlUpdateMgr mgr = SqlUpdateMgr.getInstance();
        // queueUpdates must return true, meaning the data source was queued for an update.
        assertTrue(mgr.queueUpdates());
        mgr.startNextUpdate();
        // Waits at most about 5 s (100 × 50 ms). A timeout does not fail here; the title check
        // that follows fails instead.
        for (int i = 0; i < 100 && mgr.isActive(); i++)
            Thread.sleep(50);
        Cursor cursor = ds.getDatabase().executeQuery("items", new String[] { "title" }, null, null, null, null, "id", null);
        StringBuilder titles = new StringBuilder();
        while (cursor.moveToNext())
            titles.append(titles.length() > 0 ? " " : "").append(cursor.getString(0));
        cursor.close();
        return titles.toString();
    }
}
