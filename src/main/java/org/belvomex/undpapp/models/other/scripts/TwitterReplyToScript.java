/*
 * Posts a reply through TwitterMgr2 with the same arguments as TwitterPostScript, except the last,
 * which carries the messageID attribute. The context must be an AppViewControllerActivity.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.managers.TwitterMgr2;
import org.belvomex.undpapp.util.Util;

public class TwitterReplyToScript extends Script {
	@Override
	public String getType() {
		return "twitter_reply";
	}

    public boolean exec(Activity context, View blockView) {
        TwitterMgr2 tm = new TwitterMgr2((AppViewControllerActivity) context);

        String img = getImageSourcePath();
        // Example: with imageSourcePath blank and block "img1", "img1" is sent; if both are blank,
        // the blank block id is sent.
        if (TextUtils.isEmpty(img))
            img = getImageBlockId();

        tm.post(img, getMessage(), getReportingValue(), isSilent(), getShortener(), getReplyToID());

		return true;
	}

	private boolean isSilent() {
		return Util.getBool(expandKey("silent"));
	}
	
	private String getMessage() {
		return Util.blankIfNull(expandKey("message"));
	}

    public String getShortener() { return Util.blankIfNull(expandKey("shortener")); }

    public String getImageBlockId() {
        return Util.blankIfNull(expandKey("block"));
    }

    public String getImageSourcePath() {
        return Util.blankIfNull(expandKey("imageSourcePath"));
    }

	public String getReplyToID() { return Util.blankIfNull(expandKey("messageID")); }
}
