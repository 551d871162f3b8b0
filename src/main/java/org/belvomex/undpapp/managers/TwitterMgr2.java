/*
 * Manages a Twitter session for the app through twitter4j. It covers OAuth login through an
 * authorization dialog, logout, retweets, and posting either text or an image uploaded to TwitPic.
 * Access token, secret, screen name and avatar URL live in private SharedPreferences under
 * PREF_NAME, and login status is read from the stored screen name. A single static mPendingAction
 * records whether a login, post or retweet is in progress: post refuses to start while it is not
 * None, and after a successful login didFinishWithOauthVerifier replays a waiting Post or Retweet.
 * Network calls run on worker threads, and their outcomes reach the UI through runOnUiThread and
 * named view events sent to AppResource.
 */
package org.belvomex.undpapp.managers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.controllers.blocks.BlockViewController;
import org.belvomex.undpapp.models.other.scripts.ESPrivateData;
import org.belvomex.undpapp.reporting.ReportingMgr;
import org.belvomex.undpapp.twitter.TwitterAuthorizationDialog;
import org.belvomex.undpapp.twitter.TwitterAuthorizationListener;
import org.belvomex.undpapp.twitter.TwitterPostDialog;
import org.belvomex.undpapp.twitter.TwitterPostDialogListener;
import org.belvomex.undpapp.util.Util;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.ImageUpload;
import twitter4j.media.ImageUploadFactory;
import twitter4j.media.MediaProvider;

public class TwitterMgr2 implements
		TwitterAuthorizationListener, TwitterPostDialogListener {
	
	/**
	 * Preference file that holds the whole stored session; every key below is kept in it.
	 */
	public static final String PREF_NAME = "org.belvomex.undpapp.twitter";
	/**
	 * isLoggedIn treats a non-empty value here as logged in. In this class it is written only
	 * after a successful token exchange, and logout removes it.
	 */
	public static final String PREF_TWITTER_SCREEN_NAME = "twitter_screen_name";
	public static final String PREF_TWITTER_AVATAR = "twitter_avatar";

	/**
	 * login, post and startTwitPicUpload read the token and its secret together and treat either
	 * one being missing as having no session.
	 */
	public static final String PREF_KEY_ACCESS_TOKEN = "access_token";
	public static final String PREF_KEY_ACCESS_TOKEN_SECRET = "access_token_secret";
	
	public static final String IEXTRA_OAUTH_TOKEN = "oauth_token";
	public static final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
	public static final String IEXTRA_AUTH_URL = "auth_url";
	
	private static final String TWITTER_LOGIN_FAILED_MSG = "Your Twitter account could not be accessed.";
	private static final String TWITTER_POST_FAILED_MSG = "Your Twitter status could not be updated.";
	
	/**
	 * Passed to getOAuthRequestToken as the OAuth callback when login asks for a request token.
	 */
	public static final String CALLBACK_URL = "http://callback_url_placeholder/oauth_callback";

	/**
	 * PNG that an image block is rendered into before upload; each upload of a block overwrites
	 * the same file.
	 */
	protected static final String TMP_TWITPIC_PATH = AppResource.getTempDir() + "twitpic.png";
	
	/**
	 * None means idle; login, post and retweet set Login, Post and Retweet, and showFailureAlert
	 * picks its message from the current value.
	 */
	private enum TwitterMgrAction {
		None, Login, Post, PostImage, Retweet
	}
	
	private static final String TAG = TwitterMgr2.class.getSimpleName();

	private Twitter mTwitter;
	
	/**
	 * Static, so every instance shares one pending action and each constructor call resets it. It
	 * is read and written both on the UI thread and on the worker threads started here.
	 */
	private static TwitterMgrAction mPendingAction;
	
	private AppViewControllerActivity mContext;
	
	/**
	 * Rebuilt by every method that creates a new client.
	 */
	private Configuration mConf;
	/**
	 * Set by the login thread and exchanged, together with the verifier, for an access token in
	 * didFinishWithOauthVerifier.
	 */
	private RequestToken mRequestToken;
	
	private TwitterAuthorizationDialog mAuthorizationView;
	/**
	 * Set only when the login thread had to create its own looper; removeAuthorizationView quits
	 * it so that thread can end.
	 */
	private Looper mAuthorizationLooper;
	
	private TwitterPostDialog mPostView;	
	
	private ProgressDialog mBusyDialog;
	
	/**
	 * A string of digits names an image block to render, any other string is a file path, and ""
	 * means no image.
	 */
	private String mImageBlockPathOrId;
	
	/**
	 * Id of the status being replied to, or "" for a plain tweet.
	 */
	private String mReplyToID;
	
	/**
	 * Reporting value handed to the share log, then set to null once it has been logged.
	 */
	private String mPendingReportingValue;
	
	
	/**
	 * Arguments of the last retweet or post, kept so that didFinishWithOauthVerifier can replay
	 * the call once login finishes.
	 */
	private String mRetweetID;
	private boolean isSilent;
	private String shortener;
	private String statusText;

	//
	// Static
	//

	public static boolean isLoggedIn() {
		// Only the screen name decides the result; the stored tokens are not checked here.
		String screenName = AppResource.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(PREF_TWITTER_SCREEN_NAME,"");
		return (!TextUtils.isEmpty(screenName));
	}

	public static String getScreenName() {
		// Returns "" when no session has been stored.
		SharedPreferences pref = AppResource.getInstance().getApplicationContext().getSharedPreferences(
				PREF_NAME, Context.MODE_PRIVATE);
		return pref.getString(PREF_TWITTER_SCREEN_NAME, "");
	}
	
	public static String getPictureUrl() {
		// Returns "" when no avatar URL has been stored.
		SharedPreferences pref = AppResource.getInstance().getApplicationContext().getSharedPreferences(
				PREF_NAME, Context.MODE_PRIVATE);
		return pref.getString(PREF_TWITTER_AVATAR, "");
	}

	//
	// Ctor
	//
	public TwitterMgr2(AppViewControllerActivity context) {
		mContext = context;
		// Because the field is static, creating a manager also drops any action another instance
		// had pending.
		mPendingAction = TwitterMgrAction.None;
	}


	//
	// Public
	//
	public void login(final boolean mustEnterLoginInfo) {

		// Initiate new action
		//
		if (mPendingAction == TwitterMgrAction.None) {
			// A login started on behalf of a waiting post or retweet keeps that action, so the
			// success path can resume it.
			mPendingAction = TwitterMgrAction.Login;
		}
		
	    
		// Load the auth data from settings.
		//
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// The stored token pair decides between the short path below and browser authorization.
		String accessToken = pref.getString(
			PREF_KEY_ACCESS_TOKEN, null);
		String accessTokenSecret = pref.getString(
			PREF_KEY_ACCESS_TOKEN_SECRET, null);

		// If the auth data is already present, short circuit.
		//
		if (accessToken != null && accessTokenSecret != null) {
			// Stored tokens count as success without contacting Twitter, which ends a login
			// started here.
			if (mPendingAction == TwitterMgrAction.Login)
				mPendingAction = TwitterMgrAction.None;
			AppResource.getInstance().handleViewEventUsingHandler("twitterLoginSuccess");
		}

		// Redirect to the Twitter authorization page.
		//
		else {
			
			// The client carries the consumer credentials; the media provider key is added only
			// when one is configured, so an empty key leaves it unset.
			ConfigurationBuilder confbuilder = new ConfigurationBuilder();
			if (Util.getESPString(ESPrivateData.ESTwitpicApiKey).equals("")) {
				mConf = confbuilder.setOAuthConsumerKey(Util.getESPString(ESPrivateData.ESTwitterConsumerKey))
				   		           .setOAuthConsumerSecret(Util.getESPString(ESPrivateData.ESTwitterConsumerSecret))
				   		           .build();
			}
			else {
				mConf = confbuilder.setOAuthConsumerKey(Util.getESPString(ESPrivateData.ESTwitterConsumerKey))
				   		           .setOAuthConsumerSecret(Util.getESPString(ESPrivateData.ESTwitterConsumerSecret))
				   		           .setMediaProviderAPIKey(Util.getESPString(ESPrivateData.ESTwitpicApiKey))
				   		           .build();
			}		
			
			mTwitter = new TwitterFactory(mConf).getInstance();
			// Starts with no access token, because only consumer credentials are available before
			// authorization.
			mTwitter.setOAuthAccessToken(null);
			
			// The request token is fetched on a worker thread because fetching it is a blocking
			// network call.
			new Thread(){
				@Override
				public void run() {
					// A freshly started thread has no looper, so one is prepared and recorded
					// here; the dialog is then constructed on this thread and shown later on the
					// UI thread.
					final Looper looper = Looper.myLooper();
			    	if (looper == null) {
			    		Looper.prepare();
			    		mAuthorizationLooper = Looper.myLooper();
			    	}
			    	try {
			    		mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
			    		String authUrl = mRequestToken.getAuthorizationURL();
			    		
			    		// Adds force_login=true with the matching separator:
			    		// "a/authorize?oauth_token=T" becomes
			    		// "a/authorize?oauth_token=T&force_login=true", and a URL without "?" gets
			    		// "?force_login=true".
			    		if (mustEnterLoginInfo) {
			    			authUrl = String.format(
			    				"%s%sforce_login=true", 
			    				authUrl,
			    				(authUrl.contains("?") ? "&" : "?"));
			    		}
			    		    		
			    		// Passing this as the listener routes the dialog's verifier, error and
			    		// cancel callbacks to the listener methods at the end of this class.
			    		mAuthorizationView = new TwitterAuthorizationDialog(mContext, authUrl, TwitterMgr2.this);			    		
			    		if (mContext != null) {
			    			// show is posted to the UI thread, since the dialog cannot be shown
			    			// from this worker thread.
			    			mContext.runOnUiThread(new Runnable() {
								public void run() {
							    	mAuthorizationView.show();
								}});
			    		}
			    	}
			        catch (TwitterException e) {
			    		e.printStackTrace();
			    		// No dialog was shown: nothing is pending and the looper has nothing to run.
			    		mPendingAction = TwitterMgrAction.None;
			    		Looper.myLooper().quit();
			    		AppResource.getInstance().handleViewEventUsingHandler("twitterLoginFailure");
			    	}
			    	// Looper.loop() runs this thread's message queue and does not return until the
			    	// looper is quit, so the thread stays alive while the dialog is shown, until
			    	// removeAuthorizationView quits it.
			    	if (looper == null) {
			            Looper.loop();
			    	}
				}
			}.start();	    	
		}
	}
	
	

	/**
	 * Removing all four keys makes isLoggedIn false, and the next login goes through authorization
	 * again.
	 */
	public void logout() {
		// Clear all of the twitter authorization settings.
		//
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(PREF_KEY_ACCESS_TOKEN);
		editor.remove(PREF_KEY_ACCESS_TOKEN_SECRET);
		editor.remove(PREF_TWITTER_AVATAR);
		editor.remove(PREF_TWITTER_SCREEN_NAME);
		// commit writes the removals before returning, so the next read of the preferences no
		// longer sees the session.
		editor.commit();
		
		if (mTwitter != null) {
			mTwitter.shutdown();
		}
	}
	
	public void retweet(String ID) {
		
		// Saved so that a retweet that has to wait for login can be replayed with the same id.
		mRetweetID = ID;
		
		// isLoggedIn checks only the screen name, so this branch uses the stored tokens as they
		// are.
		if (isLoggedIn()) {
			ConfigurationBuilder confbuilder = new ConfigurationBuilder();
			if (Util.getESPString(ESPrivateData.ESTwitpicApiKey).equals("")) {
				mConf = confbuilder.setOAuthConsumerKey(Util.getESPString(ESPrivateData.ESTwitterConsumerKey))
				   		           .setOAuthConsumerSecret(Util.getESPString(ESPrivateData.ESTwitterConsumerSecret))
				   		           .build();
			}
			else {
				mConf = confbuilder.setOAuthConsumerKey(Util.getESPString(ESPrivateData.ESTwitterConsumerKey))
				   		           .setOAuthConsumerSecret(Util.getESPString(ESPrivateData.ESTwitterConsumerSecret))
				   		           .setMediaProviderAPIKey(Util.getESPString(ESPrivateData.ESTwitpicApiKey))
				   		           .build();
			}
			
			mTwitter = new TwitterFactory(mConf).getInstance();
			
			// Stays set until the background call ends, whether it succeeds or fails.
			mPendingAction = TwitterMgrAction.Retweet;
			SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			String accessToken = pref.getString(PREF_KEY_ACCESS_TOKEN, null);
			String accessTokenSecret = pref.getString(PREF_KEY_ACCESS_TOKEN_SECRET, null);
			
			mTwitter.setOAuthAccessToken(new AccessToken(accessToken, accessTokenSecret));
			
			// A non-numeric id and any API error are only logged; this path raises no view event
			// and shows no alert.
			new Thread(new Runnable() {
				public void run() {
					try {
						mTwitter.retweetStatus(Long.parseLong(mRetweetID));
					} catch (NumberFormatException e) {
						LogMgr.error(TAG, e);
					} catch (TwitterException e) {
						LogMgr.error(TAG, e);
					} 
					// Cleared after either outcome, so a new action can start.
					mPendingAction = TwitterMgrAction.None;
				}}).start();
		} else {
			// Not logged in: a fresh client is prepared for the login that may follow.
			ConfigurationBuilder confbuilder = new ConfigurationBuilder();
			if (Util.getESPString(ESPrivateData.ESTwitpicApiKey).equals("")) {
				mConf = confbuilder.setOAuthConsumerKey(Util.getESPString(ESPrivateData.ESTwitterConsumerKey))
				   		           .setOAuthConsumerSecret(Util.getESPString(ESPrivateData.ESTwitterConsumerSecret))
				   		           .build();
			}
			else {
				mConf = confbuilder.setOAuthConsumerKey(Util.getESPString(ESPrivateData.ESTwitterConsumerKey))
				   		           .setOAuthConsumerSecret(Util.getESPString(ESPrivateData.ESTwitterConsumerSecret))
				   		           .setMediaProviderAPIKey(Util.getESPString(ESPrivateData.ESTwitpicApiKey))
				   		           .build();
			}
			
			mTwitter = new TwitterFactory(mConf).getInstance();
			
			SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			String accessToken = pref.getString(
				PREF_KEY_ACCESS_TOKEN, null);
			String accessTokenSecret = pref.getString(
				PREF_KEY_ACCESS_TOKEN_SECRET, null);
			// Login starts only when a token is missing; the retweet stays pending so that
			// didFinishWithOauthVerifier resumes it.
			if (accessToken == null || accessTokenSecret == null) {
				mPendingAction = TwitterMgrAction.Retweet;
				login(false);				
			}
		}
	}
	
	/**
	 * Either posts at once (isSilent) or opens the compose dialog prefilled with the text; without
	 * stored tokens it starts login instead and relies on didFinishWithOauthVerifier to call it
	 * again with the saved arguments. The image, reply id and reporting value are saved before the
	 * pending check, while statusText, isSilent and shortener are saved only after it passes.
	 */
	public void post(String imageBlockPathOrId, String statusText, String reportingValue, boolean isSilent, String shortener, String ReplyToID) {
		
		mPendingReportingValue = reportingValue;
		
		mImageBlockPathOrId = imageBlockPathOrId;
		
		mReplyToID = ReplyToID;
		
		// Make sure only one action is pending at a time.
		//
		if (mPendingAction != TwitterMgrAction.None) {
			// A second post while any action is pending reports twitterPostFailure and leaves the
			// earlier action running.
			if (LogMgr.isLoggable(Log.INFO)) {
				LogMgr.info(TAG, "action already pending " + mPendingAction);
			}
			AppResource.getInstance().handleViewEventUsingHandler("twitterPostFailure");
			
			return;
		}
		else {
			mPendingAction = TwitterMgrAction.Post;			
			this.statusText = statusText;
			this.isSilent = isSilent;
			this.shortener = shortener;
			
			// An existing client is reused, so the client a login created, along with its request
			// token, stays in place.
			if (mTwitter == null) {
				ConfigurationBuilder confbuilder = new ConfigurationBuilder();
				if (Util.getESPString(ESPrivateData.ESTwitpicApiKey).equals("")) {
					mConf = confbuilder.setOAuthConsumerKey(Util.getESPString(ESPrivateData.ESTwitterConsumerKey))
					   		           .setOAuthConsumerSecret(Util.getESPString(ESPrivateData.ESTwitterConsumerSecret))
					   		           .build();
				}
				else {
					mConf = confbuilder.setOAuthConsumerKey(Util.getESPString(ESPrivateData.ESTwitterConsumerKey))
					   		           .setOAuthConsumerSecret(Util.getESPString(ESPrivateData.ESTwitterConsumerSecret))
					   		           .setMediaProviderAPIKey(Util.getESPString(ESPrivateData.ESTwitpicApiKey))
					   		           .build();
				}
				
				mTwitter = new TwitterFactory(mConf).getInstance();
			}
			
			SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			String accessToken = pref.getString(PREF_KEY_ACCESS_TOKEN, null);
			String accessTokenSecret = pref.getString(PREF_KEY_ACCESS_TOKEN_SECRET, null);
			
			// login(false) does not overwrite Post, so the post resumes once authorization
			// succeeds.
			if (accessToken == null || accessTokenSecret == null) {
				login(false);	
			} else {
				mTwitter.setOAuthAccessToken(new AccessToken(accessToken, accessTokenSecret));
				
				// Silent posts skip the dialog and go straight to the network thread.
				if (isSilent) {
					postTweet(statusText, mReplyToID);
				} else {				
					// The dialog is created once per manager, so its image flag comes from the
					// first post that creates it and later posts reuse the same dialog.
					if (mPostView == null) {
						mPostView = new TwitterPostDialog(mContext, this, (!TextUtils.isEmpty(imageBlockPathOrId)));
					}
					
					// The dialog is shown only while the activity is alive and not finishing.
					if (mContext != null && !mContext.isFinishing())
					{
						mPostView.show();
						// Prefixes the reply with the screen name of the author of the tweet being
						// replied to, giving "@name text", once a lookup off the main thread has
						// found it. ReplyToID must not be null; "" means the post is not a reply.
						if (!ReplyToID.equals("")) {
							new Thread(new Runnable() {
								public void run() {
									final String replyToScreenName = getTweet(ReplyToID);
									mContext.runOnUiThread(new Runnable() {
										public void run() {
											mPostView.setStatusText(String.format("@%s %s",replyToScreenName,statusText));
										}});
								}}).start();
						} else {
							mPostView.setStatusText(statusText);
						}
						// Every dismissal of the dialog ends in removePostView.
						mPostView.setOnDismissListener(new DialogInterface.OnDismissListener() {					
							public void onDismiss(DialogInterface dialog) {
								removePostView();
							}
						});
						mPostView.showKeyboard();
					}
				}
			}
		}
	}
	
	//
	// Private
	//
	
	private void removeAuthorizationView() {
		// Hides the dialog, then quits the login thread's looper so its Looper.loop call returns
		// and that thread finishes.
		if (mAuthorizationView != null) {
			mAuthorizationView.hide();
		}
		if (mAuthorizationLooper != null) {
			mAuthorizationLooper.quit();
		}
	}
	
	/**
	 * Uploads the image to TwitPic on a worker thread, then posts msg followed by the returned
	 * URL; for example "Look" and URL u become "Look u". Returns true at once, before the outcome
	 * is known; a failure is reported through showFailureAlert and the twitterPostFailure event.
	 */
	private boolean startTwitPicUpload(final String msg) {
		
		new Thread(){
    		@Override
    		public void run() {				

    			// An image block id is rendered to a temporary file, anything else is taken as a file path.
        		//
    			File imageFile;
        		
        		// isDigitsOnly is also true for "", but didFinishWithText calls this method only
        		// with a non-empty value.
        		if (TextUtils.isDigitsOnly(mImageBlockPathOrId)) {
        			// The block's current bitmap is written out as PNG; the quality value 100 has
        			// no effect on lossless PNG output.
        			BlockViewController controller = mContext.getControllerForBlock(mImageBlockPathOrId);        		
        			Bitmap bitmap = controller.getCurrentImage();
        			
        			imageFile = new File(TMP_TWITPIC_PATH);
        			    			
        			try {
        				FileOutputStream out = new FileOutputStream(imageFile);
        				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        				out.flush();
        				out.close();
        			} catch (IOException e) {
        				// Also reached when the file cannot be created.
        				AppResource.getInstance().handleViewEventUsingHandler("twitterPostFailure");
        				mPendingAction = TwitterMgrAction.None;
        				return;
					}
        		} else {
        			imageFile = new File(mImageBlockPathOrId);
        		}
        		  				
        		// Load the auth data from settings.
        		//
        		final SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        		final String accessToken = pref.getString(
        				PREF_KEY_ACCESS_TOKEN, null);
        		final String accessTokenSecret = pref.getString(
        				PREF_KEY_ACCESS_TOKEN_SECRET, null);
        		
        		if (accessToken == null || accessTokenSecret == null) {
            		mPendingAction = TwitterMgrAction.None;
        			login(false);
        		}
        		 
        		mTwitter.setOAuthAccessToken(new AccessToken(accessToken, accessTokenSecret));
        		// A second configuration holding the media key and the user's tokens as well,
        		// because ImageUploadFactory takes every credential from the configuration.
        		ConfigurationBuilder confbuilder = new ConfigurationBuilder();
        		mConf = confbuilder.setOAuthConsumerKey(Util.getESPString(ESPrivateData.ESTwitterConsumerKey))
   		           				   .setOAuthConsumerSecret(Util.getESPString(ESPrivateData.ESTwitterConsumerSecret))
   		           				   .setMediaProviderAPIKey(Util.getESPString(ESPrivateData.ESTwitpicApiKey))
   		           				   .setOAuthAccessToken(accessToken)
   		           				   .setOAuthAccessTokenSecret(accessTokenSecret)
   		           				   .build();		
				ImageUploadFactory factory = new ImageUploadFactory(mConf);
				ImageUpload upload = factory.getInstance(MediaProvider.TWITPIC);

				try {
					// On success the share is logged and the action cleared on this worker thread;
					// only the failure path moves to the UI thread.
					String url = upload.upload(imageFile, msg);
					mTwitter.updateStatus(String.format("%s %s", msg, url));
					TrackingMgr.getInstance().logShare("twitter", mPendingReportingValue, ReportingMgr.ReportingLogResult.Requested);
				    mPendingReportingValue = null;
				    mPendingAction = TwitterMgrAction.None;
				} catch (TwitterException e) {
					// showFailureAlert runs before the action is cleared, so it reads the action
					// that was set when the upload started.
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							showFailureAlert();
							mPendingAction = TwitterMgrAction.None;
							AppResource.getInstance().handleViewEventUsingHandler("twitterPostFailure");
						}
					});
				}
    		}
    	}.start();
		
		return true;
	}
	
	/**
	 * Makes a blocking network call on the caller's thread. Returns "" when not logged in or when
	 * the lookup fails.
	 */
	public String getTweet(String ID) {
		
		// Each call builds a new client with the stored tokens and replaces mTwitter.
		if (isLoggedIn()) {
			ConfigurationBuilder confbuilder = new ConfigurationBuilder();
			if (Util.getESPString(ESPrivateData.ESTwitpicApiKey).equals("")) {
				mConf = confbuilder.setOAuthConsumerKey(Util.getESPString(ESPrivateData.ESTwitterConsumerKey))
				   		           .setOAuthConsumerSecret(Util.getESPString(ESPrivateData.ESTwitterConsumerSecret))
				   		           .build();
			}
			else {
				mConf = confbuilder.setOAuthConsumerKey(Util.getESPString(ESPrivateData.ESTwitterConsumerKey))
				   		           .setOAuthConsumerSecret(Util.getESPString(ESPrivateData.ESTwitterConsumerSecret))
				   		           .setMediaProviderAPIKey(Util.getESPString(ESPrivateData.ESTwitpicApiKey))
				   		           .build();
			}
			
			mTwitter = new TwitterFactory(mConf).getInstance();
			
			SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			String accessToken = pref.getString(PREF_KEY_ACCESS_TOKEN, null);
			String accessTokenSecret = pref.getString(PREF_KEY_ACCESS_TOKEN_SECRET, null);
			
			mTwitter.setOAuthAccessToken(new AccessToken(accessToken, accessTokenSecret));
			
			try {
				// The screen name of the replied-to tweet's author is returned; a non-numeric id
				// or an API error falls through to "".
				Status replyTo = mTwitter.showStatus(Long.parseLong(ID));
				return replyTo.getUser().getScreenName();
			} catch (NumberFormatException e) {
				LogMgr.error(TAG, e);
			} catch (TwitterException e) {
				LogMgr.error(TAG, e);
			} 
		}
		return "";
	}
	
	/**
	 * Sends message on a worker thread. A replyToID of "" sends a plain status; any other value is
	 * parsed as a long status id and set as in-reply-to.
	 */
	private void postTweet(final String message, final String replyToID) {
		new Thread(new Runnable() {
			public void run() {
				try {
					
					if (!replyToID.equals("")) {
						StatusUpdate statusUpdate = new StatusUpdate(message);
						statusUpdate.setInReplyToStatusId(Long.parseLong(replyToID));
						mTwitter.updateStatus(statusUpdate);
					} else {
						mTwitter.updateStatus(message);
					}
					
					// Success logs the share and clears the action from this worker thread.
					TrackingMgr.getInstance().logShare("twitter", mPendingReportingValue, ReportingMgr.ReportingLogResult.Requested);
					mPendingReportingValue = null;
					mPendingAction = TwitterMgrAction.None;
				} catch (TwitterException e) {
					// The alert text depends on mPendingAction when the UI runnable runs: Post
					// gives the post failure message, and anything else gives the login failure
					// message. The action is cleared once the alert is shown.
					if (mContext != null) {
						mContext.runOnUiThread(new Runnable() {
							public void run() {
								showFailureAlert();
								mPendingAction = TwitterMgrAction.None;
								AppResource.getInstance().handleViewEventUsingHandler("twitterPostFailure");
							}
						});
					}
				}
			}}).start();
	}

	/**
	 * The message depends on the pending action at call time: Post gives the post failure text,
	 * and any other value, None included, gives the login failure text.
	 */
	private void showFailureAlert() {
		if (mPendingAction == TwitterMgrAction.Post) {
			mContext.showDialog(
				61431,
				createAlertDialog(TWITTER_POST_FAILED_MSG));
		} else {
			mContext.showDialog(
				61432,
				createAlertDialog(TWITTER_LOGIN_FAILED_MSG));
		}
	}

	private void removePostView() {
		// Only dismisses the dialog; the instance is kept for reuse by the next post.
		if (mPostView != null) {
			mPostView.dismiss();
		}
	}

	private void showBusyDialog() {
		// Created once and reused; the user cannot cancel it.
		if (mBusyDialog == null) {
			mBusyDialog = new ProgressDialog(mContext);			
			mBusyDialog.setCancelable(false);
		}
		mBusyDialog.setMessage(" ... ");
		mContext.showDialog(61430, mBusyDialog);
	}

	private void removeBusyDialog() {
		if (mBusyDialog != null) {
			mBusyDialog.dismiss();
		}
	}

	private AlertDialog createAlertDialog(String message) {
		// Single-button error dialog whose Okay button cancels it.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext)
		.setTitle("Error")
		.setMessage(message)
		.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		return alertbox.create();
	}

	//
	// TwitterPostDialogListener
	//

	public void didFinishWithText(String text) {

		// The compose dialog closes before the network work starts.
		removePostView();		
		// Text goes out as a plain tweet when no TwitPic key is configured or no image was given;
		// otherwise the image is uploaded first. Only the plain path carries the reply id.
		showBusyDialog();
		
		// If we have attached an image then proceed.
		//
		if (Util.getESPString(ESPrivateData.ESTwitpicApiKey).equals("") || mImageBlockPathOrId.equals("")) 
			postTweet(text, mReplyToID);
		else
			startTwitPicUpload(text);
		
		// Posting and uploading run on their own threads, so the busy dialog is closed without
		// waiting for their result; they clear the pending action, which a failure alert reads.
		removeBusyDialog();
		// Logged as Requested when the send starts, not when it completes.
		TrackingMgr.getInstance().logShare("twitter", mPendingReportingValue, ReportingMgr.ReportingLogResult.Requested);
	    mPendingReportingValue = null;
	}

	public void didCancel() {
		// Cancelling the compose dialog ends the Post action, so a new post can start.
		removePostView();
		mPendingAction = TwitterMgrAction.None;		
	}



	//
	// TwitterAuthorizationListener
	//

	public void didFinishWithOauthVerifier(final String oauthVerifier) {
		if (oauthVerifier != null) {
			new Thread(new Runnable() {				
				public void run() {
					boolean resumePending = false;
					try {
						// Exchanges login's request token and the verifier for the user's access
						// token; this blocks, which is why it runs on a worker thread.
						final AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, oauthVerifier); 
						
						SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

				        // Update the auth data in settings.
				        //
				        SharedPreferences.Editor editor = pref.edit();
				        editor.putString(PREF_KEY_ACCESS_TOKEN, accessToken.getToken());
				        editor.putString(PREF_KEY_ACCESS_TOKEN_SECRET, accessToken.getTokenSecret());
				        // Screen name and avatar URL are fetched with the new token and stored;
				        // the stored screen name is what makes isLoggedIn true.
				        editor.putString(PREF_TWITTER_SCREEN_NAME, mTwitter.getScreenName());
				        editor.putString(PREF_TWITTER_AVATAR, mTwitter.showUser(mTwitter.getId()).getProfileImageURL());
				        editor.commit();
				        
				        // A Post or Retweet that waited for login is replayed below; a plain Login
				        // ends here.
				        if ((mPendingAction == TwitterMgrAction.Post) || (mPendingAction == TwitterMgrAction.Retweet)) {
				        	resumePending = true;
				        }
				        else {
				        	mPendingAction = TwitterMgrAction.None;
				        }
				        
				        if (mContext != null) {
							mContext.runOnUiThread(new Runnable() {
								public void run() {								
									AppResource.getInstance().handleViewEventUsingHandler("twitterLoginSuccess");
								}});
						}
					}
					catch (TwitterException e) {
						if (mContext != null) {
							mContext.runOnUiThread(new Runnable() {
								public void run() {								
									AppResource.getInstance().handleViewEventUsingHandler("twitterLoginFailure");
								}});
						}
					}
					// Runs after both success and failure. On failure resumePending stays false, so only
					// the authorization dialog is closed.
					if (mContext != null) {
						// Copied into a final local so the UI runnable can read the value.
						final boolean resumeAfterLogin = resumePending;
						mContext.runOnUiThread(new Runnable() {
							public void run() {
								removeAuthorizationView();
								if (resumeAfterLogin) {
									if (mPendingAction == TwitterMgrAction.Post) {
										// Cleared first because post() rejects the call while any
										// action is pending. The saved reply id is carried through,
										// so a resumed reply stays a reply.
										mPendingAction = TwitterMgrAction.None;
										post(mImageBlockPathOrId, statusText, mPendingReportingValue, isSilent, shortener, mReplyToID);
									}
									// retweet sets the Retweet action again itself and uses the
									// saved id.
									if (mPendingAction == TwitterMgrAction.Retweet) {
										mPendingAction = TwitterMgrAction.None;
										retweet(mRetweetID);
									}									
								}
							}});
					}
				}
			}).start();
		}
	}

	public void didFailWithError(String error) {
		// Cleared before showFailureAlert runs, so the login failure text is shown, and then
		// twitterPostFailure is raised.
		mPendingAction = TwitterMgrAction.None;
		removeAuthorizationView();
		showFailureAlert();
		AppResource.getInstance().handleViewEventUsingHandler("twitterPostFailure");
	}

	@Override
	public void didCancelLogin() {
		// A cancelled login also drops any post or retweet that was waiting on it, and raises no
		// view event.
		mPendingAction = TwitterMgrAction.None;
		removeAuthorizationView();					
	}
}
