/*
 * Handles push end to end. It resolves the sender project ID at class load and turns each incoming
 * bundle into either a system notification or JSON stored in the dictionary. It records the
 * subscription choice in Urban Airship or in the push_notification preference, sending C2DM
 * register or unregister intents alongside the preference. registerOnServer reports to the app's
 * registration URL in the background and stores the outcome under push_server_updated.
 */
package org.belvomex.undpapp.other.c2dm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONObject;
import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.R;
import org.belvomex.undpapp.SplashScreenNew;
import org.belvomex.undpapp.managers.DictMgr;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.models.other.App;
import org.belvomex.undpapp.thirdparty.urbanairship.UrbanAirshipWrapper;
import org.belvomex.undpapp.util.LauncherUtils;
import org.belvomex.undpapp.util.Template;
import org.belvomex.undpapp.util.URLRequest;
import org.belvomex.undpapp.util.URLRequestDelegate;

public class PushNotificationManager {

	private static final String TAG = PushNotificationManager.class.getSimpleName();
	public static final String ES_PUSH_SERVER_UPDATED = "push_server_updated";

	public static final String PUSH_KEY_MESSAGE = "message";
	public static final String PUSH_NOTIFICATION_FROM_BACKGROUND = "fromBackground";
	public static final String PUSH_KEY_EXTRA = "extra";
	public static final String PUSH_PROJECT_ID_KEY = "projectID";
	/**
	 * Not final: the static block below replaces the empty default when the class loads.
	 */
	public static String PUSH_PROJECT_ID = "";

	
	static {
		// init PUSH_PROJECT_ID
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppResource.getInstance());
        // A stored ID wins over the configured one, so once a non-empty ID is cached here, later
        // configuration changes are not picked up.
        PUSH_PROJECT_ID = prefs.getString(PUSH_PROJECT_ID_KEY, "");
        if (TextUtils.isEmpty(PUSH_PROJECT_ID)) {
            PUSH_PROJECT_ID = AppResource.getInstance().getApp().getPushProjectID();
            prefs.edit().putString(PUSH_PROJECT_ID_KEY, PUSH_PROJECT_ID).commit();
        }
	}

	/**
	 * When the app is paused, the message must surface through the system; otherwise the running
	 * app is told through the dictionary and an app event.
	 */
	public static void handleNotification(Context c, Bundle b) {
		String msg = "Default Msg";
		if (AppResource.getInstance().isAppPaused()) {

			if (LogMgr.isLoggable(Log.INFO))
				LogMgr.info(TAG, "handleNotification paused");

			String title = "Default Title";
			String sound = null;
			boolean notificationFlag = false;
			boolean vibrateFlag = false;
			boolean flashLights = false;
			int badgeNumber = 0;
			// Bundles without a from key are ignored without any log.
			if (b.getString("from") != null) {
				String senderID = b.getString("from");
				// Only the configured project ID, compared ignoring case, is accepted; other
				// senders are logged and dropped.
				if (senderID.equalsIgnoreCase(PUSH_PROJECT_ID)) {
										
					String json = b.getString("alert");

					if (json != null) {
						if (!TextUtils.isEmpty(json)) {
							// Parse JSON for proper variable assignments.
							try {								
								// Every key is required. getString, getBoolean and getInt throw on
								// a missing key, so fields read before the failure keep their
								// values, later ones keep their defaults (notificationFlag false),
								// and json stays the raw alert text.
								JSONObject jsonObj = new JSONObject(
										json);

								title = jsonObj.getString("title");
								msg = jsonObj.getString("message");
								sound = jsonObj.getString("sound");
								notificationFlag = jsonObj
										.getBoolean("notification");
								vibrateFlag = jsonObj.getBoolean("vibrate");
								flashLights = jsonObj.getBoolean("flash");
								badgeNumber = jsonObj.getInt("badge");
								
								// Marks delivery while paused; the foreground branch sets this key
								// to an empty string instead.
								jsonObj.put(PUSH_NOTIFICATION_FROM_BACKGROUND, "true");							    
							    
							    
							    if (b.containsKey("extra_data")) {
							        String extra = b.getString("extra_data");
							        if (!TextUtils.isEmpty(extra)) {
							            jsonObj.put(PUSH_KEY_EXTRA, extra);
							        }
							    }							    							    

								json = jsonObj.toString();

							} catch (Exception e) {
								LogMgr.warn(TAG, e);
							}
						} else {
							// An empty alert is passed on as empty JSON and, with notificationFlag
							// false, lands in the dictionary.
							json = "";
						}

						// With the flag set, the message becomes a system notification whose
						// launch intent carries the JSON; without it, the JSON is only parked in
						// _pushNotificationJson.
						if (notificationFlag) {
							Intent intent = LauncherUtils.getLaunchIntent(c, msg, json);
							LauncherUtils.generateNotification(intent, c, title,
									msg, badgeNumber, sound, vibrateFlag,
									flashLights);
						} else { // notification flag == false
							DictMgr.getInstance().setDictValue(
									"_pushNotificationJson",
									json);
						}

					}else {
						LogMgr.error(TAG, "No \"alert\" node in JSON");
					}
				} else {
					LogMgr.error(TAG,
							String.format("Sender Id Not valid: %s", senderID));
				}
			}
		} else {		    
		    if (LogMgr.isLoggable(Log.INFO)) {
		        LogMgr.info(TAG, "handleNotification not paused");
		    }
			try {
				// No sender check on this path. If parsing fails, the error is logged and the
				// dictionary keeps its old value, but the pushNotification event below still
				// fires.
				JSONObject jsonObj = new JSONObject(b.getString("alert"));
				jsonObj.put(PUSH_NOTIFICATION_FROM_BACKGROUND, "");
				
				if (b.containsKey("extra_data")) {
			        String extra = b.getString("extra_data");
			        if (!TextUtils.isEmpty(extra)) {
			            jsonObj.put(PUSH_KEY_EXTRA, extra);
			        }
			    }

				DictMgr.getInstance().setDictValue("_pushNotificationJson", jsonObj.toString());
			} catch (Exception e) {
				LogMgr.error(TAG, e);
			}
			AppResource.getInstance().handleAppEventUsingHandler("pushNotification");
		}
	}

	/**
	 * The dialog cannot be cancelled. Either button stores the choice in push_notification,
	 * handles the launch event and clears the launch flag; only OK with the C2DM push type also
	 * requests registration.
	 */
	public static Dialog displayPushConfirmationDialog(
			final SplashScreenNew context) {	        
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    
	    builder.setTitle(R.string.push_title)
	            .setMessage(R.string.push_msg)
	            .setCancelable(false)
	            .setPositiveButton(R.string.push_ok, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {	                    
	                    PreferenceManager.getDefaultSharedPreferences(context)
	                            .edit()
	                            .putBoolean("push_notification", true)
	                            .commit();	                    
	                    if (AppResource.getInstance().getApp().getPushType() == App.PUSH_TYPE.C2DM)
	                        requestRegistration(context, true);
	                    context.handleEvent("launch");
	                    AppResource.getInstance().setLaunch(false);
	                }
	            })
                .setNegativeButton(R.string.push_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {	                        
                        PreferenceManager.getDefaultSharedPreferences(context)
                                .edit()
                                .putBoolean("push_notification", false)
                                .commit();	        
                        context.handleEvent("launch");
                        AppResource.getInstance().setLaunch(false);
                    }
                });                

		return builder.create();			
	}	

	/**
	 * Reads back what setSubscribedToPush recorded; the preference defaults to false when it was
	 * never set.
	 */
	public static boolean isSubscribedToPush() {
	    if (AppResource.getInstance().getApp()
                .getPushType() == App.PUSH_TYPE.URBANAIRSHIP) {
            return UrbanAirshipWrapper.getInstance().isSubscribedToPush();
        }
	    else {
            return PreferenceManager.getDefaultSharedPreferences(
                    AppResource.getInstance()).getBoolean("push_notification",
                    false);
        }
	}

	/**
	 * Both record the choice where isSubscribedToPush reads it.
	 */
	public static void subscribeToPush(Context c) {
		setSubscribedToPush(c, true);
	}

	public static void unsubscribeToPush(Context c) {
		setSubscribedToPush(c, false);
	}

	/**
	 * For every push type other than Urban Airship, the preference is written and a register or
	 * unregister intent is sent, so unsubscribing also drops the registration.
	 */
	private static void setSubscribedToPush(Context c, boolean subscribed) {
		if (AppResource.getInstance().getApp().getPushType() == App.PUSH_TYPE.URBANAIRSHIP) {
			UrbanAirshipWrapper.getInstance().setSubscribedToPush(subscribed);
		} else {
			PreferenceManager.getDefaultSharedPreferences(c).edit()
					.putBoolean("push_notification", subscribed).commit();
			requestRegistration(c, subscribed);
		}
	}

	/**
	 * Asks the push service for a registration id with the project ID as sender (C2DMReceiver
	 * gets the answer), or gives the registration up.
	 */
	private static void requestRegistration(Context c, boolean register) {
		Intent intent = new Intent(register ? "com.google.android.c2dm.intent.REGISTER"
				: "com.google.android.c2dm.intent.UNREGISTER").setPackage("com.google.android.gsf");
		// The app extra is a broadcast PendingIntent that identifies this application to the push
		// service. The sender is added only when registering.
		intent.putExtra("app", PendingIntent.getBroadcast(c, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		if (register)
			intent.putExtra("sender", PUSH_PROJECT_ID);
		c.startService(intent);
	}

	/**
	 * Tells the user the C2DM account setting is absent; OK dismisses and handles the launch event
	 * but, unlike the confirmation dialog, leaves preferences and the launch flag untouched.
	 */
	public static Dialog displayPushMissingEmailDialog(
			final SplashScreenNew context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.push_title)
                .setMessage("Missing CTDM Email listed under Android Tab in SampleApp Studio")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();                        
                        context.handleEvent("launch");
                    }
                });
        return builder.create();

	}
	/**
	 * Shared across calls. A failure at 0 retries once, and the next failure resets it to 0;
	 * so does success.
	 */
	private static int postAttempts = 0;
	/**
	 * The URL is template-expanded first. Each callback routes to the success or failure handler,
	 * both of which rewrite push_server_updated.
	 */
	public static void registerOnServer() {
		String url = AppResource.getInstance().getApp()
				.getPushRegistrationUrl();
		url = Template.expand(url);
		if (LogMgr.isLoggable(Log.INFO))
			LogMgr.info(TAG, String.format(
					"GCM server succeeded. Sending register to server [%s]",
					url));

		URLRequest request = new URLRequest(url);
		request.startInBackground(new URLRequestDelegate() {

			public void failedWithError(URLRequest request, String error) {
				registerOnServerFailed(request);

			}

			public void finishWithData(URLRequest request,
					StringBuilder response) {
				HttpResponse httpResp = request.getHttpResponse();

				// Only HTTP 200 counts as registered; any other status is handled like a transport
				// error.
				if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					registerOnServerSuccess(response.toString());
				} else {
					registerOnServerFailed(request);
				}

			}

			// A response saved to a file counts as success, with its path passed in place of the
			// body.
			public void finishWithFile(String path) {
				registerOnServerSuccess(path);

			}

		});

	}

	private static void registerOnServerSuccess(String response) {
		PreferenceManager.getDefaultSharedPreferences(AppResource.getInstance()).edit().putBoolean(ES_PUSH_SERVER_UPDATED, true).commit();
		postAttempts = 0;
		if (LogMgr.isLoggable(Log.INFO))
			LogMgr.info(TAG, "Push registerOnServerSuccess");

	}

	/**
	 * The flag is cleared before any retry, so a successful retry sets it true again. A null
	 * response means no reply arrived and is logged apart from a bad status.
	 */
	private static void registerOnServerFailed(URLRequest req) {
		PreferenceManager.getDefaultSharedPreferences(AppResource.getInstance()).edit().putBoolean(ES_PUSH_SERVER_UPDATED, false).commit();
		HttpResponse resp = req.getHttpResponse();
		if (resp == null) {
			LogMgr.info(
					TAG,
					String.format("[Warning: Register to server no reponse: [%s]",
							req.getUrl().toString()));
		} else
			LogMgr.info(TAG, String.format(
					"[Warning: Register to server failed: [Response: %s] [url: %s]",
					resp.getStatusLine().toString(), req.getUrl().toString()));

		// retry the registration once before giving up
		if (postAttempts ++ < 1) {
			// The retry starts a fresh background request at once, with no delay.
			registerOnServer();
		} else {
			postAttempts = 0;
		}

	}

}
