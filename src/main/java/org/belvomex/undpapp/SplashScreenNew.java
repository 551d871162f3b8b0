/*
 * Starts the app. onCreate stores a tapped push's JSON in the dictionary and starts a background
 * thread for the queued SQL updates. It then either shows a push dialog or runs the "launch" event
 * at once. handleEvent runs an app event's scripts with this activity as their context, so their
 * view switch opens the first view.
 */
package org.belvomex.undpapp;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.List;

import org.belvomex.undpapp.managers.DictMgr;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.managers.SqlUpdateMgr;
import org.belvomex.undpapp.models.other.App;
import org.belvomex.undpapp.models.other.scripts.ESEventScripts;
import org.belvomex.undpapp.models.other.scripts.Script;
import org.belvomex.undpapp.other.c2dm.PushNotificationManager;
import org.belvomex.undpapp.util.LauncherUtils;

/**
 * The launcher activity: it runs the app's "launch" event, whose view switch shows the first view.
 */
public class SplashScreenNew extends Activity {

	private static final String TAG = SplashScreenNew.class.getSimpleName();

	private String mSwitchViewOccurredViewId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A tapped push notification brings its JSON, stored as a foreground message's is.
		String pushJson = getIntent().getStringExtra(LauncherUtils.PUSH_KEY_JSON);
		// An empty or missing extra leaves the dictionary untouched.
		if (!TextUtils.isEmpty(pushJson))
			DictMgr.getInstance().setDictValue("_pushNotificationJson", pushJson);
		App app = AppResource.getInstance().getApp();
		// The SQL updates of the local data sources are fetched and run off the main thread.
		new Thread() {
			@Override
			public void run() {
				// The first update starts only when queueUpdates reports queued work.
				if (SqlUpdateMgr.getInstance().queueUpdates())
					SqlUpdateMgr.getInstance().startNextUpdate();
			}
		}.start();
		// With push enabled the launch waits for the push dialog, whose answer continues it.
		if (app.isPushEnabled() && TextUtils.isEmpty(app.getPushProjectID())) {
			// Push enabled with no project id shows the missing-email dialog; the next branch asks
			// only while the "push_notification" preference has never been stored.
			PushNotificationManager.displayPushMissingEmailDialog(this).show();
		} else if (app.isPushEnabled()
				&& !PreferenceManager.getDefaultSharedPreferences(this).contains("push_notification")) {
			PushNotificationManager.displayPushConfirmationDialog(this).show();
		} else {
			handleEvent("launch");
		}
	}

	/**
	 * Runs the app's event of that name in this activity.
	 */
	public void handleEvent(String eventName) {
		try {
			List<Script> scripts = ESEventScripts.getEventScript(eventName);
			// An unknown event name runs nothing.
			if (scripts == null) return;
			for (Script script : scripts) script.exec(this, null);
		} catch (Exception e) {
			// A script that throws stops the ones after it; the error is logged.
			LogMgr.error(TAG, e);
		}
	}

	public void setSwitchViewOccurredViewId(String viewId) {
		mSwitchViewOccurredViewId = viewId;
	}
}
