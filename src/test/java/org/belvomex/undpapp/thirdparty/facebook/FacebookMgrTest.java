/*
 * Drives the app's Facebook scripts through a one-view test app under Robolectric and checks what
 * they do against the stub Facebook SDK. setUp loads a view whose block caption shows three dict
 * templates and binds the events in, out, post, photo and nofile to Facebook scripts. It also
 * makes the success and failure events write a marker into the dict key fb. Each test fires an
 * event, idles the main looper so the queued Request and Session callbacks run, then reads fb, the
 * caption or Request.posted. Request.posted and the dict are static and shared across tests, so
 * setUp calls FacebookMgr.logout, clears the list and resets fb before each test.
 */
package org.belvomex.undpapp.thirdparty.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;

import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.TestApp;
import org.belvomex.undpapp.managers.DictMgr;
import org.belvomex.undpapp.thirdparty.facebook.models.FacebookPost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookMgrTest {

    private AppViewControllerActivity activity;

    /**
     * Builds an event that stores value under the dict key fb when it fires; for example,
     * event("facebookStatusUpdateSuccess", "posted") leaves fb equal to "posted" after a
     * successful post, and fired() reads that marker.
     */
    private static String event(String name, String value) {
        return "<event name='" + name + "'><script type='dict_add' key='fb' value='" + value + "'/></event>";
    }

    @Before
    public void setUp() {
        // Block 5 is the image block whose caption joins the user name, logged-in flag and picture
        // URL with single spaces; the photo and nofile events refer to it through block='5'.
        TestApp.load("<view id='1'><block id='5' type='imageV4.20' imageSource='undp1_ss.jpeg'"
                + " caption='[[dict:facebookUsername]] [[dict:facebookLoggedIn]] [[dict:facebookPicture]]'/>"
                + "<event name='in'><script type='facebook_login'/></event><event name='out'><script type='facebook_logout'/></event>"
                + "<event name='post'><script type='facebook_post' message='[[dict:msg]]' silent='[[dict:quiet]]'/></event>"
                + "<event name='photo'><script type='facebook_photo' message='pic' block='5'/></event>"
                + "<event name='nofile'><script type='facebook_photo' imageSourcePath='/no/such.png' block='5'/></event>"
                + event("facebookLoginSuccess", "login")
                + event("facebookStatusUpdateSuccess", "posted") + event("facebookStatusUpdateFailure", "failed") + "</view>");
        activity = TestApp.show("1");
        FacebookMgr.logout();
        Request.posted.clear();
        // Runs whatever logout queued on the main looper before fb is reset, so each test starts
        // with fb null.
        idle();
        DictMgr.getInstance().setDictValue("fb", null);
    }

    private static void idle() {
        // Runs every task queued on the main looper, which is where the stub Request and Session
        // deliver their callbacks; without it no result or event would arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String fired() {
        return DictMgr.getInstance().getDictValueForKey("fb");
    }

    private static void share() {
        // Clicks the Share button of the newest dialog, the stub feed dialog, then idles so the
        // me/feed request it starts completes and its listener runs.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    private String caption() {
        // Refreshes first so the caption reflects the current dict values; child 1 of the block's
        // layout is read as the caption view.
        activity.refreshControllers();
        return ((TextView) ((ViewGroup) activity.findViewById(5)).getChildAt(1)).getText().toString();
    }

    @Test
    public void loginScriptShowsTheUserThroughDictTemplatesUntilLogoutScript() {
        activity.handleViewEvent("in");
        idle();
        assertEquals("login", fired());
        // The caption is the stub account's name, "true", and the picture URL the stub's
        // me/picture request builds for width and height 200.
        assertEquals(Session.userName + " true https://graph.facebook.com/" + Session.userId + "/picture?width=200&height=200", caption());

        activity.handleViewEvent("out");
        // Without an idle, logout already leaves the name and picture empty and the flag false, so
        // only the two separating spaces remain around "false".
        assertEquals(" false ", caption());
    }

    @Test
    public void postScriptPostsSilentRequestThenFeedDialog() {
        DictMgr.getInstance().setDictValue("msg", "quiet");
        // silent="true" takes the direct path: a me/feed POST carrying the text as message, with
        // no dialog and no success event, so fb stays null.
        DictMgr.getInstance().setDictValue("quiet", "true");
        activity.handleViewEvent("post");
        idle();
        assertEquals("me/feed", Request.posted.get(0).getGraphPath());
        assertEquals("quiet", Request.posted.get(0).getParameters().getString("message"));
        assertNull(fired());

        DictMgr.getInstance().setDictValue("msg", "loud");
        // With silent "no", a feed dialog opens instead; after Share the text travels as the
        // description parameter, and success fires. It is index 1 because the silent post stays in
        // the list.
        DictMgr.getInstance().setDictValue("quiet", "no");
        activity.handleViewEvent("post");
        idle();
        share();
        assertEquals("loud", Request.posted.get(1).getParameters().getString("description"));
        assertEquals("posted", fired());
    }

    @Test
    public void photoScriptPostsTheBlockImageWithBusyDialogAndAMissingFileFails() {
        activity.handleViewEvent("photo");
        idle();
        Dialog busy = ShadowDialog.getLatestDialog();
        assertTrue(busy instanceof ProgressDialog);
        assertEquals("me/photos", Request.posted.get(0).getGraphPath());
        assertEquals("pic", Request.posted.get(0).getParameters().getString("message"));
        // assertSame shows the picture parameter is the very bitmap the block's controller holds,
        // not a decoded copy.
        assertSame(activity.getControllerForBlock("5").getCurrentImage(), Request.posted.get(0).getParameters().getParcelable("picture"));
        // The idle above already completed the request, so the busy dialog has been shown and
        // dismissed by now.
        assertTrue(!busy.isShowing());
        assertEquals("posted", fired());

        ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file decodes to null, as on a device
        activity.handleViewEvent("nofile");
        idle();
        // The size stays 1: the undecodable file posts nothing, and the failure event fires
        // instead.
        assertEquals(1, Request.posted.size());
        assertEquals("failed", fired());
    }

    @Test
    public void requestErrorFiresFailure() {
        // A non-silent post opens the feed dialog; the error set next makes the request from the
        // Share click fail, so nothing is posted and failure fires.
        FacebookMgr.publishStory(activity, new FacebookPost("first", null, "r4", false));
        idle();
        Request.failNextRequest("rate limited");
        share();
        assertTrue(Request.posted.isEmpty());
        assertEquals("failed", fired());
    }

    @Test
    public void secondPublishWhilePendingFailsAtOnce() {
        FacebookMgr.publishStory(activity, new FacebookPost("first", null, "r5", false));
        idle();
        // fb is cleared between the two calls so the marker checked next can only come from the
        // second publish, which fails while the first dialog is still pending.
        DictMgr.getInstance().setDictValue("fb", null);
        FacebookMgr.publishStory(activity, new FacebookPost("second", null, "r6", false));
        idle();
        assertEquals("failed", fired());
        // The first story still posts normally when shared, and its success overwrites the marker.
        share();
        assertEquals("first", Request.posted.get(0).getParameters().getString("description"));
        assertEquals("posted", fired());
    }
}
