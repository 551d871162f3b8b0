/*
 * Script of type push_unsubscribe that calls PushNotificationManager.unsubscribeToPush, which
 * stores the opt-out; exec always returns true.
 */
package org.belvomex.undpapp.other.c2dm;

import android.app.Activity;
import android.view.View;

import org.belvomex.undpapp.models.other.scripts.Script;

public class PushUnsubscribeScript extends Script {

	@Override
	public String getType() {
		return "push_unsubscribe";
	}

	@Override
	public boolean exec(Activity context, View caller) {		
        PushNotificationManager.unsubscribeToPush(context);	
        return true;
	}


}
