package org.belvomex.undpapp.thirdparty.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FacebookMgrTest {

    private AppViewControllerActivity activity;

    private static String event(String name, String value) {
        return "<event name='" + name + "'><script type='dict_add' key='fb' value='" + value + "'/></event>";
    }

    @Before
    public void setUp() {
        TestApp.load("<view id='1'>" + event("facebookLoginSuccess", "login")
                + event("facebookStatusUpdateSuccess", "posted") + event("facebookStatusUpdateFailure", "failed") + "</view>");
        activity = TestApp.show("1");
        FacebookMgr.logout();
        Request.posted.clear();
        idle();
        DictMgr.getInstance().setDictValue("fb", null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String fired() {
        return DictMgr.getInstance().getDictValueForKey("fb");
    }

    private static void share() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    @Test
    public void loginFiresSuccessAndAnswersUserUntilLogout() {
        FacebookMgr.login(activity);
        idle();
        assertEquals("login", fired());
        assertEquals(Session.userName, FacebookMgr.getUserInfo("facebookUsername"));
        assertEquals(Session.userId, FacebookMgr.getUserInfo("facebookId"));
        assertEquals("true", FacebookMgr.getUserInfo("facebookLoggedIn"));

        FacebookMgr.logout();
        idle();
        assertNull(FacebookMgr.getUserInfo("facebookUsername"));
    }

    @Test
    public void publishStoryPostsSilentRequestThenFeedDialog() {
        FacebookMgr.publishStory(activity, new FacebookPost("quiet", null, "r1", true));
        idle();
        assertEquals("me/feed", Request.posted.get(0).getGraphPath());
        assertEquals("quiet", Request.posted.get(0).getParameters().getString("message"));
        assertNull(fired());

        FacebookMgr.publishStory(activity, new FacebookPost("loud", null, "r2", false));
        idle();
        share();
        assertEquals("loud", Request.posted.get(1).getParameters().getString("description"));
        assertEquals("posted", fired());
    }

    @Test
    public void uploadPhotoRunsRequestWithBusyDialog() {
        FacebookMgr.uploadPhoto(activity, new FacebookPost("pic", "/no/such.png", "r3", false));
        idle();
        Dialog busy = ShadowDialog.getLatestDialog();
        assertTrue(busy instanceof ProgressDialog);
        assertEquals("me/photos", Request.posted.get(0).getGraphPath());
        assertEquals("pic", Request.posted.get(0).getParameters().getString("message"));
        assertTrue(!busy.isShowing());
        assertEquals("posted", fired());
    }

    @Test
    public void requestErrorFiresFailure() {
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
        DictMgr.getInstance().setDictValue("fb", null);
        FacebookMgr.publishStory(activity, new FacebookPost("second", null, "r6", false));
        idle();
        assertEquals("failed", fired());
        share();
        assertEquals("first", Request.posted.get(0).getParameters().getString("description"));
        assertEquals("posted", fired());
    }
}
