package org.belvomex.undpapp.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.TestApp;
import org.belvomex.undpapp.datasource.local.LocalDataSource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SqlUpdateMgrTest {
    private int status;

    @Test
    public void updateAppliesTheFetchedSqlAndAFailureLeavesTheRows() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("BEGIN;\nUPDATE items SET title = 'Avocado' WHERE id = 1;\n"
                    + "INSERT INTO items VALUES (2, 'Beet');\nEND;\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        TestApp.load("<dataSource id='1' name='db' type='local' updateAfter='2000-01-01' updateUrl='http://127.0.0.1:"
                + server.getAddress().getPort() + "/update.sql'><primaryTable name='items' puk='id'>"
                + "<field name='id'/><field name='title'/></primaryTable></dataSource>");
        LocalDataSource ds = AppResource.getLocalDataSources().get(0);
        ds.getDatabase().executeSQL("INSERT INTO items VALUES (1, 'Apple')");

        status = 500;
        assertEquals("Apple", update(ds));
        assertEquals(LocalDataSource.DataSourceUpdateStatus.FAILED, ds.getUpdateStatus());

        status = 200;
        assertEquals("Avocado Beet", update(ds));
        assertEquals(LocalDataSource.DataSourceUpdateStatus.SUCEEDED, ds.getUpdateStatus());
        assertNull(ds.getUpdateAfterDate());
        server.stop(0);
    }

    /** Runs the queued update to its end and gives the table's titles. */
    private String update(LocalDataSource ds) throws InterruptedException {
        SqlUpdateMgr mgr = SqlUpdateMgr.getInstance();
        assertTrue(mgr.queueUpdates());
        mgr.startNextUpdate();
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
