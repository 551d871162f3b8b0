/*
 * Runs the share, call, session, expansion-pack and sound scripts in a view and checks what each
 * one reaches. These are the started intents, the ReportingMgr list kept by TrackingMgr, an alert
 * dialog, or the MediaPlayers held by AudioServiceManager. show loads the app definition, with its
 * three reporting entries and the given events, and opens view 1.
 */
package org.belvomex.undpapp.models.other.scripts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.TestApp;
import org.belvomex.undpapp.managers.AudioServiceManager;
import org.belvomex.undpapp.managers.TrackingMgr;
import org.belvomex.undpapp.reporting.ReportingMgr;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TrackingScriptsTest {

    private static AppViewControllerActivity show(String events) {
        // Only the eachscape and flurry entries become reporting managers; "other" adds none, as
        // the size check of 2 confirms.
        TestApp.load("<reporting type='eachscape'/><reporting type='flurry'/><reporting type='other'/>"
                + "<view id='1'>" + events + "</view>");
        return TestApp.show("1");
    }

    @Test
    public void shareCallAndSessionScriptsReachTheIntentsAndTheReportingManagers() {
        AppViewControllerActivity activity = show("<event name='share'><script type='share' title='Via' "
                + "subject='S' body='B [[dict:none]]' reportingValue='r'/></event>"
                + "<event name='call'><script type='call' number='555 1234'/></event>"
                + "<event name='session'><script type='start_new_session' dimension1='u'/><script type='end_session'/></event>");
        List<ReportingMgr> mgrs = TrackingMgr.getInstance().getReportingMgrs();
        assertEquals(ReportingMgr.EACHSCAPE, mgrs.get(0).getType());
        assertEquals(ReportingMgr.FLURRY, mgrs.get(1).getType());
        assertEquals(2, mgrs.size());
        final List<String> log = new ArrayList<String>();
        // Appends a recording manager to TrackingMgr's own list, so later scripts call it along
        // with the built-in managers. Each call is logged as a string.
        mgrs.add(new ReportingMgr() {
            public String getType() { return "test"; }
            public void logShare(String type, String url, ReportingLogResult result) { log.add(type + " " + url + " " + result); }
            public void logSessionStart(String user, String userType) { log.add("start " + user + " " + userType); }
            public void logSessionEnd() { log.add("end"); }
        });

        activity.handleViewEvent("share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("S", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // [[dict:none]] names no dictionary key and expands to nothing, which leaves "B " with its
        // trailing space.
        assertEquals("B ", send.getStringExtra(Intent.EXTRA_TEXT));

        activity.handleViewEvent("call");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        // The number keeps its space in the tel URI's scheme-specific part.
        assertEquals("555 1234", call.getData().getSchemeSpecificPart());

        activity.handleViewEvent("session");
        // The share call is logged as type "share", with reportingValue "r" in the url argument
        // and the result Requested. The session start passes dimension1 "u" as the user and null
        // as the userType, and the end comes last.
        assertEquals("[share r Requested, start u null, end]", log.toString());
    }

    @Test
    public void expansionPackScriptShowsThePlugInMissingDialog() {
        show("<event name='pack'><script type='download_expansion_pack' filterValue='f'/></event>").handleViewEvent("pack");
        // The download_expansion_pack script shows this alert message.
        assertEquals("'Expansion Packs' PlugIn missing from app",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void soundScriptsStopOneSourceOrAll() {
        AppViewControllerActivity activity = show("<event name='one'><script type='sound_stop' source='a'/></event>"
                + "<event name='all'><script type='sound_stop_all'/></event>");
        MediaPlayer a = new MediaPlayer(), b = new MediaPlayer(), c = new MediaPlayer();
        AudioServiceManager.getInstance().addAudioService("a", a);
        AudioServiceManager.getInstance().addAudioService("b", b);
        AudioServiceManager.getInstance().addAudioService("c", c);
        activity.handleViewEvent("one");
        // Stopping source "a" ends only a, while b stays IDLE. sound_stop_all then ends b and c.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(a).getState());
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(b).getState());
        activity.handleViewEvent("all");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(b).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(c).getState());
    }
}
