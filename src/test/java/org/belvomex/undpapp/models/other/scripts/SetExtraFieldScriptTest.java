/*
 * Checks the db_extra script, which saves a value under an extra field name ("note") for the
 * current row of /db/items, and reads it back through [[nds:/db/items/note]]. The value is kept
 * for each row: setting row 1's note leaves row 0's earlier note intact, and a row with no value
 * expands to the empty string.
 */
package org.belvomex.undpapp.models.other.scripts;

import static org.junit.Assert.assertEquals;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.TestApp;
import org.belvomex.undpapp.datasource.QueryResults;
import org.belvomex.undpapp.managers.DictMgr;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.util.Template;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetExtraFieldScriptTest {
    @Test
    public void extraFieldIsKeptPerRowAndReadThroughTemplates() {
        TestApp.load("<dataSource id='1' name='db' type='local'><primaryTable name='items' puk='id'>"
                + "<field name='id'/><field name='title'/></primaryTable></dataSource><view id='v' name=''>"
                + "<event name='e'><script type='db_extra' feed='/db/items' field='note' value='[[dict:v]]'/></event></view>");
        // The second row's key is the quoted string 'j''3' with an escaped apostrophe, and the
        // stored values contain apostrophes too.
        AppResource.getLocalDataSources().get(0).getDatabase().executeSQL("INSERT INTO items VALUES (1, 'Apple'), ('j''3', 'Beet')");
        AppViewControllerActivity activity = TestApp.show("v");
        QueryResults results = AppResource.getQueryMgrWithDataSourcePath(new DataSourcePath("/db/items")).getCurrentQueryResults();
        String note = "[[nds:/db/items/note]]";

        DictMgr.getInstance().setDictValue("v", "Bob's pick");
        activity.handleViewEvent("e");
        results.setCursorIndex(1);
        // The first note went to row 0, the starting cursor row, so row 1 has no note yet.
        assertEquals("", Template.expand(note));
        DictMgr.getInstance().setDictValue("v", "Ann's pick");
        activity.handleViewEvent("e");
        assertEquals("Ann's pick", Template.expand(note));
        results.setCursorIndex(0);
        assertEquals("Bob's pick", Template.expand(note));
    }
}
