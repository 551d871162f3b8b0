/*
 * Robolectric tests of the app start and of the shared definition machinery. The splash screen
 * must hand over to the first view, and a malformed definition must be logged and leave no view.
 * GenericParser must keep text with its own element, and Template must expand nds and dict
 * placeholders against a local database and the dictionary. Unknown block or script types must be
 * dropped without stopping the scripts after them. Each test loads its own definition, which
 * replaces whatever was loaded before.
 */
package org.belvomex.undpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Collections;
import java.util.HashMap;

import com.es.customblocks.image.v420.ImageController;

import org.belvomex.undpapp.Database.Database;
import org.belvomex.undpapp.managers.DictMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.models.other.scripts.Script;
import org.belvomex.undpapp.models.parsers.GenericParser;
import org.belvomex.undpapp.util.Template;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchShowsTheShippedFirstViewWithItsImage() {
        // setup() drives the splash activity through create, start and resume, so any activity it
        // starts is already recorded by its shadow.
        SplashScreenNew splash = Robolectric.buildActivity(SplashScreenNew.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppViewControllerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("view"));

        AppViewControllerActivity view = Robolectric.buildActivity(AppViewControllerActivity.class, next).setup().get();
        ImageController image = (ImageController) view.getControllerForBlock("10");
        assertNotNull(image);
        assertNotNull(image.getCurrentImage());
    }

    @Test
    public void aBrokenDefinitionIsLoggedAndTextStaysWithItsElement() {
        TestApp.load("<view id='1'/>");
        // The view element is left unclosed, which makes the XML malformed. Loading it must leave
        // no view "1", although TestApp loaded one just before, and the splash must still start
        // without throwing.
        AppResource.getInstance().loadDefinition("<app><view id='1'></app>");
        assertNull(AppResource.getInstance().getViewWithId("1"));
        assertFalse(ShadowLog.getLogsForTag("AppResource").isEmpty());
        Robolectric.buildActivity(SplashScreenNew.class).setup();

        HashMap<String, Object> a = (HashMap<String, Object>) GenericParser.parseXml("<a>hi<b/><c>x</c></a>").get("a");
        assertEquals("hi", a.get("#text"));
        // The childless <b/> gets no "#text" entry at all, and "x" stays under c instead of
        // joining a's text "hi".
        assertNull(((HashMap<String, Object>) a.get("b")).get("#text"));
        assertEquals("x", ((HashMap<String, Object>) a.get("c")).get("#text"));
    }

    @Test
    public void templatesExpandEachFormAndBlankTheUnknown() {
        Database db = new Database(AppResource.getDocumentsAppPathForFile("t.db"));
        db.open();
        db.executeSQL("CREATE TABLE items (id, title)");
        db.executeSQL("INSERT INTO items VALUES (1, 'Apple'), (2, 'Beet')");
        TestApp.load("<dataSource id='7' name='db' type='local' file='t.db'><primaryTable name='items' puk='id' sort='id'>"
                + "<field name='id'/><field name='title'/></primaryTable></dataSource>");
        // The state variable is set on the same query results that the placeholder
        // "[[nds:/db/items/state]]" reads, so state names resolve like columns.
        AppResource.getQueryMgrWithDataSourcePath(new DataSourcePath("db/items")).getCurrentQueryResults().setStateVariable("state", "on");
        // The source can be named by its name or by its id 7, with or without a leading slash, and
        // each form gives the first row by sort='id'. The unknown column "none" yields empty text
        // and leaves only the trailing "/".
        assertEquals("Apple/Apple/Apple/on/", Template.expand("[[nds:/db/items/title]]/[[nds:/7/items/title]]/"
                + "[[nds:db/items/title]]/[[nds:/db/items/state]]/[[nds:/db/items/none]]"));
        // The second argument selects the row. "1" gives Beet, whose id is 2, so it is a
        // zero-based index, not an id.
        assertEquals("Beet", Template.expand("[[nds:/db/items/title]]", "1"));

        DictMgr.getInstance().setDictValue("name", "Ada $1");
        // The dictionary value is inserted verbatim; its "$1" is not read as a replacement group.
        assertEquals("Hi Ada $1!", Template.expand("Hi [[dict:name]]!"));
        // Only the inner "[[dict:missing]]" is a placeholder; the outer brackets stay and the
        // missing key gives empty text.
        assertEquals("[]", Template.expand("[[[dict:missing]]]"));
        assertEquals("", Template.expand("[[nds:/nosuchsource/table/column]][[other:x]]"));
        // Null input gives null, not empty text.
        assertNull(Template.expand(null));
    }

    @Test
    public void unknownBlockAndScriptTypesAreLeftOut() throws Exception {
        TestApp.load("<view id='1'><block id='5' type='noSuchBlock'/>"
                + "<event name='go'><script type='noSuchScript'/><script type='dict_add' key='k' value='ran'/></event></view>");
        assertNull(AppResource.getInstance().getBlockWithID("5"));
        assertNull(Script.getScriptWithDict(Collections.singletonMap("type", "noSuchScript")));

        // The unknown script is skipped and the dict_add after it in the same event still runs.
        TestApp.show("1").handleViewEvent("go");
        assertEquals("ran", DictMgr.getInstance().getDictValueForKey("k"));
    }
}
