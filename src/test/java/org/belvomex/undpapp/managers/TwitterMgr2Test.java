/*
 * Exercises TwitterMgr2's login, logout, post, reply and retweet scripts inside an
 * AppViewControllerActivity, against TwitterStandInServer, whose stored tweets the tests read
 * through last(). APP maps each view event to a script and turns the twitterLoginSuccess and
 * twitterPostFailure callbacks into "ev" dictionary values that tests can poll. authorize drives
 * the authorization dialog's WebView by hand: it requests the loaded URL with an answer appended,
 * reads the redirect's Location and passes it to the WebViewClient. The Twitter calls finish on
 * worker threads, so every check goes through await, which idles the main looper and retries a
 * condition.
 */
package org.belvomex.undpapp.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.twitter.TwitterAuthorizationDialog;
import org.belvomex.undpapp.twitter.TwitterPostDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import twitter4j.standin.TwitterStandInServer;
import twitter4j.standin.TwitterStandInServer.Tweet;

@RunWith(RobolectricTestRunner.class)
public class TwitterMgr2Test {
    /**
     * The [[dict:text]] and [[dict:id]] placeholders are expanded from DictMgr when the event
     * runs, so tests set those keys before firing silent, reply or retweet.
     */
    private static final String APP = "<app name='t'><view id='1' name='v'>"
            + "<event name='login'><script type='twitter_login'/></event>"
            + "<event name='logout'><script type='twitter_logout'/></event>"
            + "<event name='post'><script type='twitter_post' message='Hello'/></event>"
            + "<event name='silent'><script type='twitter_post' message='[[dict:text]]' silent='true'/></event>"
            + "<event name='reply'><script type='twitter_reply' message='hi' messageID='[[dict:id]]'/></event>"
            + "<event name='retweet'><script type='twitter_retweet' tweet_id='[[dict:id]]'/></event>"
            + "<event name='twitterLoginSuccess'><script type='dict_add' key='ev' value='loginSuccess'/></event>"
            + "<event name='twitterPostFailure'><script type='dict_add' key='ev' value='postFailure'/></event>"
            + "</view></app>";

    private AppViewControllerActivity activity;

    @Before
    public void setUp() throws Exception {
        TwitterStandInServer.start();
        // Clears "ev" left by an earlier test, because the login and failure checks wait for "ev"
        // to take one particular value.
        DictMgr.getInstance().removeDictValueForKey("ev");
        AppResource.getInstance().loadDefinition(APP);
        activity = Robolectric.buildActivity(AppViewControllerActivity.class,
                new Intent().putExtra("view", "1")).setup().get();
    }

    @Test
    public void loginStoresTokensAndScreenNameAndLogoutClearsThem() throws Exception {
        login();
        SharedPreferences pref = activity.getSharedPreferences(TwitterMgr2.PREF_NAME, 0);
        assertEquals("alice", pref.getString(TwitterMgr2.PREF_TWITTER_SCREEN_NAME, null));
        assertNotNull(pref.getString(TwitterMgr2.PREF_KEY_ACCESS_TOKEN, null));
        assertNotNull(pref.getString(TwitterMgr2.PREF_KEY_ACCESS_TOKEN_SECRET, null));
        // The latest dialog being closed shows that the authorization dialog was dismissed once
        // login succeeded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.handleViewEvent("logout");
        assertFalse(pref.contains(TwitterMgr2.PREF_KEY_ACCESS_TOKEN));
        assertFalse(pref.contains(TwitterMgr2.PREF_KEY_ACCESS_TOKEN_SECRET));
        assertFalse(TwitterMgr2.isLoggedIn());
    }

    @Test
    public void deniedLoginClosesTheDialogAndStoresNothing() throws Exception {
        // Appending "&deny=Cancel" makes the authorize page answer with a refusal. The dialog must
        // then close and no token may be stored.
        Dialog dialog = authorize("login", "&deny=Cancel");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(TwitterMgr2.isLoggedIn());
        assertFalse(activity.getSharedPreferences(TwitterMgr2.PREF_NAME, 0).contains(TwitterMgr2.PREF_KEY_ACCESS_TOKEN));
    }

    @Test
    public void postSendsTheTextAsEditedInTheDialog() throws Exception {
        login();
        // Runs twice: once posting the unchanged "Hello" and once with replaced text, so the tweet
        // is shown to carry the field's contents, not the script's message.
        for (String text : new String[] {"Hello", "Edited by the user"}) {
            EditText field = showPostDialog("post", "Hello");
            field.setText(text);
            tapPost();
            await(() -> last().text.equals(text));
        }
    }

    @Test
    public void silentPostAndReplyToIt() throws Exception {
        login();
        Dialog shown = ShadowDialog.getLatestDialog();
        DictMgr.getInstance().setDictValue("text", "first");
        activity.handleViewEvent("silent");
        await(() -> last().text.equals("first"));
        // The same dialog is still the latest one, so the silent post opened no dialog of its own.
        assertSame(shown, ShadowDialog.getLatestDialog());

        long id = last().id;
        DictMgr.getInstance().setDictValue("id", String.valueOf(id));
        activity.handleViewEvent("reply");
        assertEquals("", postField().getText().toString()); // the author is looked up off the main thread
        // The reply text is the original author's handle, "@alice", followed by the script's
        // message "hi".
        awaitPostDialog("@alice hi");
        tapPost();
        await(() -> last().text.equals("@alice hi"));
        // The reply records the original tweet's id as inReplyToStatusId.
        assertEquals(id, last().inReplyToStatusId);
    }

    @Test
    public void retweetRetweetsTheId() throws Exception {
        login();
        DictMgr.getInstance().setDictValue("text", "to be retweeted");
        activity.handleViewEvent("silent");
        await(() -> last().text.equals("to be retweeted"));
        long id = last().id;
        DictMgr.getInstance().setDictValue("id", String.valueOf(id));
        activity.handleViewEvent("retweet");
        await(() -> last().retweeted != null);
        assertEquals(id, last().retweeted.id);
    }

    @Test
    public void retweetAskedForWhileLoggedOutIsMadeAfterTheSignIn() throws Exception {
        long id = loginAndTweet();
        DictMgr.getInstance().setDictValue("id", String.valueOf(id));
        activity.handleViewEvent("logout");
        // Signing in after the logout carries out the pending retweet without firing the event
        // again.
        authorize("retweet", "&screen_name=alice");
        await(() -> last().retweeted != null);
        assertEquals(id, last().retweeted.id);
    }

    @Test
    public void replyAskedForWhileLoggedOutStaysAReplyAfterTheSignIn() throws Exception {
        long id = loginAndTweet();
        DictMgr.getInstance().setDictValue("id", String.valueOf(id));
        activity.handleViewEvent("logout");
        // Signing in as bob still gives a reply addressed to @alice, the author of the tweet being
        // answered, not the user who signed in.
        authorize("reply", "&screen_name=bob");
        awaitPostDialog("@alice hi");
        tapPost();
        await(() -> last().text.equals("@alice hi"));
        assertEquals(id, last().inReplyToStatusId);
    }

    @Test
    public void serverRefusingAReplyShowsThePostFailureAlert() throws Exception {
        DictMgr.getInstance().setDictValue("id", String.valueOf(loginAndTweet()));
        postTooLongShowsThePostFailureAlert("reply", "@alice hi");
    }

    /**
     * Logs in and has the stand-in store a tweet of alice's, with no post thread of the app's left
     * to end later; returns its id.
     */
    private long loginAndTweet() throws Exception {
        login();
        // Posts through the server's REST API directly. The base URL comes from the
        // twitter4j.restBaseURL system property.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("twitter4j.restBaseURL") + "statuses/update.json?status=first").openConnection();
        c.setRequestMethod("POST");
        // Only oauth_token is sent in the OAuth header, taken from the access token that login
        // stored.
        c.setRequestProperty("Authorization", "OAuth oauth_token=\""
                + activity.getSharedPreferences(TwitterMgr2.PREF_NAME, 0).getString(TwitterMgr2.PREF_KEY_ACCESS_TOKEN, null) + "\"");
        assertEquals(200, c.getResponseCode());
        return last().id;
    }

    @Test
    public void serverRefusingThePostShowsThePostFailureAlert() throws Exception {
        login();
        postTooLongShowsThePostFailureAlert("post", "Hello");
    }

    /** Opens the post dialog, makes its text too long for the stand-in and taps Post. */
    private void postTooLongShowsThePostFailureAlert(String event, String text) throws Exception {
        // new char[141] holds 141 NUL characters, and replace turns them into a string of 141 'x'
        // characters.
        showPostDialog(event, text).setText(new String(new char[141]).replace('\0', 'x'));
        tapPost();
        // A refused post fires twitterPostFailure, which the APP definition turns into "ev" =
        // "postFailure"; the alert below must then show this exact message.
        await(() -> "postFailure".equals(DictMgr.getInstance().getDictValueForKey("ev")));
        assertEquals("Your Twitter status could not be updated.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Logs in as alice: the stand-in's authorize page answers with the callback URL. */
    private void login() throws Exception {
        authorize("login", "&screen_name=alice");
        // Waits for both the success event and the dialog closing, because the two arrive
        // separately.
        await(() -> "loginSuccess".equals(DictMgr.getInstance().getDictValueForKey("ev")) && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the authorization dialog and lets its WebView reach the page's answer. */
    private Dialog authorize(String event, String answer) throws Exception {
        activity.handleViewEvent(event);
        // Waits until the latest dialog is a TwitterAuthorizationDialog that is showing. Its
        // WebView is the first child of the content view.
        await(() -> ShadowDialog.getLatestDialog() instanceof TwitterAuthorizationDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        HttpURLConnection c = (HttpURLConnection) new URL(
                shadowOf(web).getLastLoadedUrl() + answer).openConnection();
        // Redirects are not followed, so the Location header can be read and passed to
        // shouldOverrideUrlLoading. That call must return true, showing the client handles the
        // callback URL itself.
        c.setInstanceFollowRedirects(false);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location")));
        return dialog;
    }

    private EditText showPostDialog(String event, String text) throws Exception {
        activity.handleViewEvent(event);
        return awaitPostDialog(text);
    }

    /** Waits for the post dialog to show the text. */
    private EditText awaitPostDialog(String text) throws Exception {
        // Checks both the dialog's type and its text, because a reply fills the text in later than
        // the dialog appears.
        await(() -> ShadowDialog.getLatestDialog() instanceof TwitterPostDialog && text.equals(postField().getText().toString()));
        return postField();
    }

    private static EditText postField() {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null);
    }

    private void tapPost() {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "Post").performClick();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // The text filter casts the view to Button, so it is only used with Button. postField
        // passes null to match the first EditText of any text.
        if (type.isInstance(view) && (text == null || text.equals(((Button) view).getText().toString())))
            return type.cast(view);
        // A depth-first search in child order that returns the first match, or null when no view
        // in the tree matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    private static Tweet last() {
        List<Tweet> tweets = TwitterStandInServer.getTweets();
        // Throws IndexOutOfBoundsException while no tweet is stored yet. await catches that
        // exception and tries again.
        return tweets.get(tweets.size() - 1);
    }

    /** Runs the main looper until the worker threads' results have arrived. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 1000 tries, 20 ms apart, which is about 20 s before failing.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) return;
            } catch (IndexOutOfBoundsException notYet) {
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
