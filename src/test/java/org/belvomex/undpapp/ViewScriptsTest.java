/*
 * Robolectric tests of the event scripts a view runs. Each test loads a view "1" with named
 * events, shows it and fires events with handleViewEvent. It then checks dictionary values,
 * alerts, started intents, finishing state, layered child views, timers and HTTP requests. VIEWS
 * supplies views 2 and 3 as targets, and view 2 is landscape. DictMgr is shared across tests, so
 * several tests remove a key first so that an earlier value cannot satisfy the check.
 */
package org.belvomex.undpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.belvomex.undpapp.managers.DictMgr;
import org.belvomex.undpapp.models.other.scripts.ESCustomHooks;
import org.belvomex.undpapp.models.other.scripts.ESEventScripts;
import org.belvomex.undpapp.models.other.scripts.Script;
import org.belvomex.undpapp.models.other.scripts.ShowAlertScript;
import org.belvomex.undpapp.models.other.scripts.SwitchViewScript;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewScriptsTest {

    private static final String VIEWS = "<view id='2' landscape='true'/><view id='3'/>";

    private static AppViewControllerActivity show(String events) {
        TestApp.load("<view id='1'>" + events + "</view>" + VIEWS);
        return TestApp.show("1");
    }

    private static String dict(String key) {
        return DictMgr.getInstance().getDictValueForKey(key);
    }

    @Test
    public void dictionaryScriptsSetAndClearValuesThatTemplatesShow() {
        AppViewControllerActivity activity = show("<event name='a'><script type='dict_add' key='k' value='one'/>"
                + "<script type='alert' prompt='is [[dict:k]]'/></event>"
                + "<event name='b'><script type='dict_add' key='k' value='two'/><script type='alert' prompt='now [[dict:k]]'/>"
                + "<script type='dict_clear' key='k'/></event>");
        activity.handleViewEvent("a");
        assertEquals("one", dict("k"));
        // The prompt is expanded when the alert script runs, after the dict_add before it in the
        // same event, so it reads "one".
        assertEquals("is one", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        activity.handleViewEvent("b");
        // The alert read "two" before dict_clear removed the key, so scripts run in document order
        // and the prompt is expanded at alert time.
        assertEquals("now two", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(dict("k"));
    }

    @Test
    public void scriptsNamingNoSourceTableOrBlockOrASourceStillLoadingDoNothing() {
        // Each script targets something that cannot be resolved: no feed, the remote source whose
        // url is empty and so has no rows, an unknown table, an unknown source and an unknown
        // block. The final dict_add must still run.
        TestApp.load("<dataSource id='9' name='web' type='remote' url=''><primaryTable name='items' puk='id'><field name='id'/>"
                + "</primaryTable></dataSource><view id='1'><event name='go'><script type='db_extra' field='note' value='v'/>"
                + "<script type='db_extra' feed='/web/items' field='note' value='v'/><script type='db_extra' feed='/web/nosuch' field='note' value='v'/>"
                + "<script type='dict_add' feed='/nosuch/items' key='k' value='v'/><script type='db_filter_clear' feed='/nosuch/items'/>"
                + "<script type='action_sheet' block='nosuch'/><script type='dict_add' key='after' value='ran'/></event></view>");
        // Removed first so that the final check sees only this run's dict_add.
        DictMgr.getInstance().removeDictValueForKey("after");
        TestApp.show("1").handleViewEvent("go");
        assertEquals("ran", dict("after"));
    }

    @Test
    public void viewChangeStartsTheViewActivityAndKeepsOrLeavesTheCurrentOne() {
        AppViewControllerActivity activity = show("<event name='push'><script type='view_change' view='2' history='push' transition='fade'/></event>"
                + "<event name='go'><script type='view_change' view='3'/></event>"
                + "<event name='unknown'><script type='view_change' view='99' history='push'/></event>"
                + "<event name='empty'><script type='view_change' view='' history='push'/></event>");
        activity.handleViewEvent("push");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // View 2 is declared landscape='true', so the landscape activity class is started.
        assertEquals(AppViewControllerActivityLandscape.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("view"));
        // The fade is applied as the pending enter animation and is also handed to the started
        // activity in the "transitionInBack" extra; history='push' keeps the current activity
        // alive.
        assertEquals(android.R.anim.fade_in, intent.getIntExtra("transitionInBack", 0));
        assertEquals(android.R.anim.fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertFalse(activity.isFinishing());

        // An unknown id such as 99, or an empty id, still starts the portrait activity carrying
        // that id unchanged.
        activity.handleViewEvent("unknown");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppViewControllerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("99", intent.getStringExtra("view"));
        activity.handleViewEvent("empty");
        assertEquals("", shadowOf(activity).getNextStartedActivity().getStringExtra("view"));
        assertFalse(activity.isFinishing());

        // Without history the current activity finishes after starting view 3.
        activity.handleViewEvent("go");
        assertEquals("3", shadowOf(activity).getNextStartedActivity().getStringExtra("view"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFullHistoryOrClearEndsTheKeptViewsAndBackGoesBack() {
        String events = "<event name='push'><script type='view_change' view='3' history='push'/></event>"
                + "<event name='clear'><script type='view_change' view='3' history='clear'/></event>"
                + "<event name='back'><script type='view_change' view='back'/></event>";
        AppViewControllerActivity first = show(events);
        // Ten pushes keep the first activity alive; the eleventh finishes it.
        for (int i = 0; i < 10; i++) first.handleViewEvent("push");
        assertFalse(first.isFinishing());
        first.handleViewEvent("push");
        assertTrue(first.isFinishing());

        // history='clear' finishes every kept activity, including one shown earlier, as well as
        // the one running the script.
        AppViewControllerActivity kept = show(events);
        AppViewControllerActivity second = TestApp.show("1");
        second.handleViewEvent("clear");
        assertTrue(kept.isFinishing());
        assertTrue(second.isFinishing());

        AppViewControllerActivity third = TestApp.show("1");
        // view='back' finishes the current activity.
        third.handleViewEvent("back");
        assertTrue(third.isFinishing());
    }

    @Test
    public void layerToggleShowsAndRemovesAViewOverTheCurrentOne() {
        AppViewControllerActivity activity = show("<event name='t2'><script type='layer_toggle' view='2'/></event>"
                + "<event name='t3'><script type='layer_toggle' view='3'/></event>"
                + "<event name='none'><script type='layer_toggle' view='42'/><script type='layer_toggle' view=''/></event>");
        // Layers are added as children of the view's root layout. The base count is 1, which is
        // what remains once both layers are removed.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        activity.handleViewEvent("t2");
        activity.handleViewEvent("t3");
        // Unknown id 42 and an empty id add no layer, so the count stays at 3.
        activity.handleViewEvent("none");
        assertEquals(3, root.getChildCount());
        // Toggling a shown layer removes it wherever it sits; view 2 lies under view 3 yet goes
        // first.
        activity.handleViewEvent("t2");
        assertEquals(2, root.getChildCount());
        activity.handleViewEvent("t3");
        assertEquals(1, root.getChildCount());
    }

    @Test
    public void propSetStoresTheKeyForTemplates() {
        // The caption reads the key "title/text", which prop_set builds from object_type and
        // prop_name.
        AppViewControllerActivity activity = show("<block id='20' type='imageV4.20' caption='[[dict:title/text]]'/>"
                + "<event name='a'><script type='prop_set' object_type='title' prop_name='text' value='Hello'/></event>"
                + "<event name='b'><script type='prop_set' object_type='title' prop_name='text' value='Bye'/></event>");
        ViewGroup block = activity.findViewById(20);
        activity.handleViewEvent("a");
        assertEquals("Hello", dict("title/text"));
        // The caption follows the key without reloading the view, so the block re-expands its
        // template when the key changes.
        assertEquals("Hello", caption(block));
        activity.handleViewEvent("b");
        assertEquals("Bye", caption(block));
    }

    private static String caption(ViewGroup block) {
        for (int i = 0; i < block.getChildCount(); i++) {
            if (block.getChildAt(i) instanceof TextView) return ((TextView) block.getChildAt(i)).getText().toString();
        }
        return null;
    }

    @Test
    public void viewTimerFiresTheTimerEventUnlessCancelled() {
        AppViewControllerActivity activity = show("<event name='start'><script type='view_timer_start' seconds='2'/></event>"
                + "<event name='cancel'><script type='view_timer_cancel'/></event>"
                + "<event name='timer'><script type='dict_add' key='timer' value='fired'/></event>");
        // Removed first so that a value from an earlier run cannot make the checks below pass or
        // fail.
        DictMgr.getInstance().removeDictValueForKey("timer");
        activity.handleViewEvent("start");
        activity.handleViewEvent("cancel");
        // Three simulated seconds pass and nothing fires, so cancel removed the pending two-second
        // timer.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(dict("timer"));

        activity.handleViewEvent("start");
        // The timer event runs only after the full two seconds: nothing after one second, and the
        // value appears after the second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(dict("timer"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("fired", dict("timer"));
    }

    @Test
    public void shutdownFinishesEveryActivityOfTheApp() {
        AppViewControllerActivity first = show("<event name='quit'><script type='shutdown_app'/></event>");
        AppViewControllerActivity second = TestApp.show("1");
        second.handleViewEvent("quit");
        // The first activity never received the event, so its finishing shows that shutdown_app
        // reaches every live activity, not only the sender.
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void appEventsRunAlertsAfterTheViewSwitchAndHooksRunOneScript() throws Exception {
        // The alert is listed before the view_change in the definition.
        TestApp.load("<event name='opened'><script type='alert' prompt='hi'/><script type='view_change' view='3'/></event>" + VIEWS);
        List<Script> scripts = ESEventScripts.getEventScript("opened");
        // getEventScript returns the view switch first and the alert second, the reverse of the
        // definition order.
        assertTrue(scripts.get(0) instanceof SwitchViewScript);
        assertTrue(scripts.get(1) instanceof ShowAlertScript);

        HashMap<String, String> script = new HashMap<String, String>();
        script.put("type", "dict_add");
        script.put("key", "hook");
        script.put("value", "ran");
        // runScript builds one script from a plain attribute map and runs it on the given
        // activity, with no event involved.
        ESCustomHooks.runScript(TestApp.show("3"), script);
        assertEquals("ran", dict("hook"));
    }

    @Test
    public void urlGetSendsItsRequestOffTheMainThread() throws Exception {
        CountDownLatch release = new CountDownLatch(1), answered = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The handler holds the request until the test releases it or 5 seconds pass. A GET
            // run on the main thread would keep handleViewEvent from returning before then.
            try { release.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
            answered.countDown();
            // A length of -1 sends headers with an empty body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        show("<event name='get'><script type='url_get' url='http://127.0.0.1:" + server.getAddress().getPort() + "/'/></event>")
                .handleViewEvent("get");
        // The count is still 1, so handleViewEvent returned while the request was being held.
        assertEquals(1, answered.getCount());
        release.countDown();
        // After release the background request completes; the 5-second bound keeps a lost request
        // from hanging the test.
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        server.stop(0);
    }
}
