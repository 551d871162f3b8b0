/*
 * Logs out through a new TwitterMgr2 bound to the hosting screen. The context must be an
 * AppViewControllerActivity, or the cast throws.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.view.View;

import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.managers.TwitterMgr2;

public class TwitterLogoutScript extends Script {
	@Override
	public String getType() {
		return "twitter_logout";
	}

    public boolean exec(Activity context, View blockView) {
		TwitterMgr2 tm = new TwitterMgr2((AppViewControllerActivity) context);
		tm.logout();
		return true;
	}
}
