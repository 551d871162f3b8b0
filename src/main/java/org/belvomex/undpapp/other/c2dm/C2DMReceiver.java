/*
 * Routes push broadcasts by their action string; any other action, and a received message whose
 * extras are null, is dropped without effect.
 */
package org.belvomex.undpapp.other.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.belvomex.undpapp.managers.DictMgr;

/**
 * Receives the push service's intents: a message's extras go to handleNotification; a
 * registration keeps its id in DictMgr under "_pushRegistrationId" (for the registration URL's
 * template) and registers on the app's server.
 */
public class C2DMReceiver extends BroadcastReceiver {

	public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (RECEIVE.equals(intent.getAction()) && intent.getExtras() != null) {
			PushNotificationManager.handleNotification(context, intent.getExtras());
		} else if (REGISTRATION.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra("registration_id");
			// A registration intent without a registration_id extra is ignored. The id is stored
			// before registerOnServer runs, so that call can read it.
			if (registrationId != null) {
				DictMgr.getInstance().setDictValue("_pushRegistrationId", registrationId);
				PushNotificationManager.registerOnServer();
			}
		}
	}
}
