/*
 * Covers push handling. C2DMReceiver turns a message into a notification, stored JSON or the
 * pushNotification event, and SplashScreenNew asks whether to enable push and saves the answer.
 * Other tests cover the subscribe scripts and the sending of the registration id to
 * pushRegistrationUrl with one retry. load builds an app with push enabled and project 42, a
 * launch event that switches to view 1, and a pushNotification event that copies
 * _pushNotificationJson into "got". receive sends a RECEIVE intent whose "from" matches that
 * project, then idles the main looper.
 */
package org.belvomex.undpapp.other.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.SplashScreenNew;
import org.belvomex.undpapp.TestApp;
import org.belvomex.undpapp.managers.DictMgr;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private static void load(String attrs, String body) {
        AppResource.getInstance().loadDefinition("<app pushEnabled='true' pushProjectID='42' " + attrs
                + "><event name='launch'><script type='view_change' view='1'/></event><event name='pushNotification'>"
                + "<script type='dict_add' key='got' value='[[dict:_pushNotificationJson]]'/></event>"
                + "<view id='1'>" + body + "</view></app>");
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppResource.getInstance());
    }

    private static String json() {
        return DictMgr.getInstance().getDictValueForKey("_pushNotificationJson");
    }

    private static void receive(boolean notification) {
        // The alert is lenient JSON with unquoted keys and single quotes. Its badge of 2 becomes
        // the notification's number.
        Intent intent = new Intent(C2DMReceiver.RECEIVE).putExtra("from", "42").putExtra("extra_data", "x")
                .putExtra("alert", "{title:'T',message:'M',sound:'',notification:" + notification
                        + ",vibrate:true,flash:false,badge:2}");
        new C2DMReceiver().onReceive(AppResource.getInstance(), intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void messagesBecomeANotificationStoredJsonOrTheAppEvent() throws Exception {
        load("", "");
        NotificationManager nm = (NotificationManager) AppResource.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // With no view shown and notification true, the message posts a notification that opens
        // SplashScreenNew with message "M", and no JSON is stored.
        receive(true);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(2, n.number);
        Intent launch = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashScreenNew.class.getName(), launch.getComponent().getClassName());
        assertEquals("M", launch.getStringExtra("message"));
        assertEquals(null, json());

        // With notification false, no notification is added. Instead the JSON is stored, with
        // fromBackground "true" and extra taken from extra_data.
        receive(false);
        assertEquals(1, shadowOf(nm).size());
        JSONObject stored = new JSONObject(json());
        assertEquals("true", stored.getString("fromBackground"));
        assertEquals("x", stored.getString("extra"));

        assertEquals(null, DictMgr.getInstance().getDictValueForKey("got"));
        // Once a view is shown, a message with notification true posts no notification. It fires
        // the pushNotification event, and its JSON has an empty fromBackground.
        TestApp.show("1");
        receive(true);
        assertEquals(1, shadowOf(nm).size());
        assertEquals("", new JSONObject(json()).getString("fromBackground"));
        assertEquals(json(), DictMgr.getInstance().getDictValueForKey("got"));
    }

    @Test
    public void aTappedNotificationStoresItsJsonAtTheStart() throws Exception {
        load("", "");
        receive(true);
        NotificationManager nm = (NotificationManager) AppResource.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // Starting the splash screen with the tapped notification's intent stores the JSON marked
        // as coming from the background.
        Robolectric.buildActivity(SplashScreenNew.class, tap).setup();
        assertEquals("true", new JSONObject(json()).getString("fromBackground"));
    }

    @Test
    public void aPushEventThatSwitchesViewShowsItsAlertOnTheNewView() {
        AppResource.getInstance().loadDefinition("<app><event name='pushNotification'><script type='alert' prompt='news'/>"
                + "<script type='view_change' view='2'/></event><view id='1'/><view id='2'/></app>");
        AppViewControllerActivity first = TestApp.show("1");
        receive(true);
        // The alert does not appear on the first view; it is shown only once the view started by
        // view_change is set up.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        Robolectric.buildActivity(AppViewControllerActivity.class, shadowOf(first).getNextStartedActivity()).setup();
        assertEquals("news", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void launchDialogAnswersAreStoredAndReachTheFirstView() {
        load("", "");
        int[] buttons = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE };
        for (int button : buttons) {
            // Clearing the preferences makes the splash ask again on each pass. Positive stores
            // push_notification true and negative stores false, and both move on to view 1.
            prefs().edit().clear().commit();
            SplashScreenNew splash = Robolectric.buildActivity(SplashScreenNew.class).setup().get();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("1", shadowOf(splash).getNextStartedActivity().getStringExtra("view"));
            assertEquals(button == AlertDialog.BUTTON_POSITIVE, prefs().getBoolean("push_notification", false));
        }
        ShadowAlertDialog.reset();
        // With an answer stored, the splash shows no dialog and goes straight to view 1.
        SplashScreenNew answered = Robolectric.buildActivity(SplashScreenNew.class).setup().get();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("1", shadowOf(answered).getNextStartedActivity().getStringExtra("view"));

        // Push is enabled here without a pushProjectID. The splash then starts no view until its
        // alert dialog is answered, even though an answer is already stored.
        AppResource.getInstance().loadDefinition("<app pushEnabled='true'><event name='launch'>"
                + "<script type='view_change' view='1'/></event><view id='1'/></app>");
        SplashScreenNew missing = Robolectric.buildActivity(SplashScreenNew.class).setup().get();
        assertEquals(null, shadowOf(missing).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1", shadowOf(missing).getNextStartedActivity().getStringExtra("view"));
    }

    @Test
    public void subscribeScriptsFlipTheSubscription() {
        String events = "<event name='on'><script type='push_subscribe'/></event>"
                + "<event name='off'><script type='push_unsubscribe'/></event>";
        // Both push types must switch isSubscribedToPush on and then off.
        for (String type : new String[] { "c2dm", "urbanairship" }) {
            load("pushType='" + type + "'", events);
            AppViewControllerActivity activity = TestApp.show("1");
            activity.handleViewEvent("on");
            assertTrue(PushNotificationManager.isSubscribedToPush());
            activity.handleViewEvent("off");
            assertFalse(PushNotificationManager.isSubscribedToPush());
        }
    }

    @Test
    public void subscribingAsksThePushServiceForARegistrationAndUnsubscribingGivesItUp() {
        load("pushType='c2dm'", "<event name='off'><script type='push_unsubscribe'/></event>");
        Robolectric.buildActivity(SplashScreenNew.class).setup();
        // Answering yes sends a REGISTER service intent whose sender is the pushProjectID; the
        // unsubscribe script then sends UNREGISTER.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowApplication app = shadowOf(AppResource.getInstance());
        Intent register = app.getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
        assertEquals("42", register.getStringExtra("sender"));
        TestApp.show("1").handleViewEvent("off");
        assertEquals("com.google.android.c2dm.intent.UNREGISTER", app.getNextStartedService().getAction());
    }

    @Test
    public void registrationIsStoredOnSuccessAndFalseAfterOneRetry() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        final int[] status = { 200 };
        final String[] query = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            hits.incrementAndGet();
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(status[0], -1);
            exchange.close();
        });
        server.start();
        try {
            // The id placeholder is filled from _pushRegistrationId, which the registration intent
            // sets, as the query "id=dev1" shows.
            load("pushRegistrationUrl='http://127.0.0.1:" + server.getAddress().getPort() + "/r?id=[[dict:_pushRegistrationId]]'", "");
            new C2DMReceiver().onReceive(AppResource.getInstance(),
                    new Intent(C2DMReceiver.REGISTRATION).putExtra("registration_id", "dev1"));
            waitFor(hits, 1);
            assertEquals("id=dev1", query[0]);
            assertTrue(prefs().getBoolean(PushNotificationManager.ES_PUSH_SERVER_UPDATED, false));
            status[0] = 500;
            // With a 500 reply, registerOnServer makes two requests, the first try and one retry,
            // bringing the total to 3. It then stores false for the updated flag.
            PushNotificationManager.registerOnServer();
            waitFor(hits, 3);
            assertEquals(3, hits.get());
            assertFalse(prefs().getBoolean(PushNotificationManager.ES_PUSH_SERVER_UPDATED, true));
        } finally {
            server.stop(0);
        }
    }

    private static void waitFor(AtomicInteger hits, int count) throws InterruptedException {
        for (int i = 0; i < 100 && hits.get() < count; i++)
            Thread.sleep(50);
        // The extra 300 ms gives the work after the last request time to finish, and gives any
        // unexpected further request time to arrive before the count is checked.
        Thread.sleep(300);
    }
}
