/*
 * Script of type push_subscribe that records the opt-in through
 * PushNotificationManager.subscribeToPush; exec always returns true.
 */
package org.belvomex.undpapp.other.c2dm;

import android.app.Activity;
import android.view.View;

import org.belvomex.undpapp.models.other.scripts.Script;

public class PushSubscribeScript extends Script {

	@Override
	public String getType() {
		return "push_subscribe";
	}

	@Override
	public boolean exec(Activity context, View caller) {
		PushNotificationManager.subscribeToPush(context);
		return true;
	}

}
