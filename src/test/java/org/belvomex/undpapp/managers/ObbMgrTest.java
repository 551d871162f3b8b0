/*
 * Tests ObbMgr with the app's expansion files. Before each test, its static instance is cleared by
 * reflection, so getInstance builds a new one that uses the definition just loaded. One test
 * checks that nothing is found when no file exists. The other serves requests on a loopback
 * HttpServer, writes the main and patch files as zips, and checks entry lookups and the patch
 * check.
 */
package org.belvomex.undpapp.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.belvomex.undpapp.AppResource;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ObbMgrTest {

    private static void writeZip(String path, String... entries) throws Exception {
        // Entries come as name and content pairs, and parent folders are created so the zip can
        // sit under the expansion path.
        new File(path).getParentFile().mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path));
        for (int i = 0; i < entries.length; i += 2) {
            zip.putNextEntry(new ZipEntry(entries[i]));
            zip.write(entries[i + 1].getBytes("UTF-8"));
        }
        zip.close();
    }

    @Before
    public void newObbMgr() throws Exception {
        Field instance = ObbMgr.class.getDeclaredField("obbMgr");
        instance.setAccessible(true);
        // Because the field is private and static, setAccessible is needed, and set takes null as
        // its target.
        instance.set(null, null);
    }

    @Test
    public void noExpansionFileContainsNothing() {
        AppResource.getInstance().loadDefinition("<app usesExpansionFile='true'/>");
        assertFalse(ObbMgr.getInstance().contains("img/a.png"));
    }

    @Test
    public void expansionFilesAreDownloadedListedAndTheirPatchLevelChecked() throws Exception {
        final List<String> heads = new ArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            heads.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // A 302 with length -1 sends no body. The handler only records the method and URI.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        try {
            AppResource.getInstance().loadDefinition("<app usesExpansionFile='true' expansionBaseSize='9' "
                    + "expansionPatchUrl='http://127.0.0.1:" + server.getAddress().getPort() + "/p/%patchlevel%'/>");
            ObbMgr obb = ObbMgr.getInstance();
            final List<Integer> messages = new ArrayList<Integer>();
            Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what));
            // downloadObb returns true and posts one message, with what 54, which idleMainLooper
            // then delivers to the handler.
            assertTrue(obb.downloadObb(AppResource.getInstance().getApp(), handler));
            ShadowLooper.idleMainLooper();
            assertEquals("[54]", messages.toString());

            // The main file holds one image and records patch level 3. contains looks entries up
            // by name inside it.
            writeZip(obb.getLocalObbPath(), "img/a.png", "png", "patchlevel.txt", "3");
            assertTrue(obb.contains("img/a.png"));
            assertFalse(obb.contains("img/b.png"));
            writeZip(obb.getLocalObbPatchPath(), "patchlevel.txt", "4");
            final ArrayBlockingQueue<Boolean> answers = new ArrayBlockingQueue<Boolean>(1);
            // The answer comes through a callback, so a one-slot queue with a 10-second poll waits
            // for it.
            obb.checkIfNewPatchAvailable(hasNewPatch -> answers.add(hasNewPatch));
            assertEquals(Boolean.TRUE, answers.poll(10, TimeUnit.SECONDS));
            // The check sent a HEAD to the patch URL with %patchlevel% filled in as 4 and from set
            // to the main file's level, 3.
            assertEquals("[HEAD /p/4?from=3]", heads.toString());
        } finally {
            server.stop(0);
        }
    }
}
