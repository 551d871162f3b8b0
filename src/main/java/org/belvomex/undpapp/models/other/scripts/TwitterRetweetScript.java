/*
 * Retweets the tweet whose id comes from the tweet_id attribute, through a TwitterMgr2 bound to
 * the hosting screen. The context must be an AppViewControllerActivity, and exec reports success
 * on every path that returns.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.view.View;

import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.managers.TwitterMgr2;
import org.belvomex.undpapp.util.Util;

public class TwitterRetweetScript extends Script {
	@Override
	public String getType() {
		return "twitter_retweet";
	}

    public boolean exec(Activity context, View blockView) {
        TwitterMgr2 tm = new TwitterMgr2((AppViewControllerActivity) context);
        tm.retweet(getID());
		return true;
	}

    public String getID() { return Util.blankIfNull(expandKey("tweet_id")); }

}
