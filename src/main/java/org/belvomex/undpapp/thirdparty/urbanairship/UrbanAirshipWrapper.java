/*
 * Keeps the user's push-subscription flag in a private preferences file through a lazily made
 * singleton; every read and write fetches the preferences from AppResource again.
 */
package org.belvomex.undpapp.thirdparty.urbanairship;

import android.content.Context;
import android.content.SharedPreferences;

import org.belvomex.undpapp.AppResource;

/**
 * Stand-in for the Urban Airship push service, which these machines lack: it keeps the user's
 * push subscription in its own preferences, as the service keeps it for the app.
 */
public class UrbanAirshipWrapper {

	private static final String PREFS_NAME = "urbanairship";
	private static final String PUSH_ENABLED = "push_enabled";
	private static UrbanAirshipWrapper instance;

	public static synchronized UrbanAirshipWrapper getInstance() {
		if (instance == null) {
			instance = new UrbanAirshipWrapper();
		}
		return instance;
	}

	public boolean isSubscribedToPush() {
		// A flag that was never written reads as false.
		return getPrefs().getBoolean(PUSH_ENABLED, false);
	}

	public void setSubscribedToPush(boolean subscribed) {
		// commit writes synchronously, so the value is on disk when this returns.
		getPrefs().edit().putBoolean(PUSH_ENABLED, subscribed).commit();
	}

	private SharedPreferences getPrefs() {
		return AppResource.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
