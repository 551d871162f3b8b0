/*
 * Creates a TwitterMgr2 for the hosting screen and starts a login, passing the must_enter_info
 * attribute as a flag. The context must be an AppViewControllerActivity, or the cast throws.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.view.View;

import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.managers.TwitterMgr2;
import org.belvomex.undpapp.util.Util;

public class TwitterLoginScript extends Script {
	@Override
	public String getType() {
		return "twitter_login";
	}

    public boolean exec(Activity context, View blockView) {
		TwitterMgr2 tm = new TwitterMgr2((AppViewControllerActivity) context);
		tm.login(mustEnterInfo());
		return true;
	}

	private boolean mustEnterInfo() {
		return Util.getBool(expandKey("must_enter_info"));
	}
}
