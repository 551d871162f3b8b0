/*
 * Posts a message through a TwitterMgr2 bound to the hosting screen, with an optional image, the
 * reporting value, a silent flag and a shortener setting. The final empty argument fills the slot
 * where TwitterReplyToScript passes its messageID.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.managers.TwitterMgr2;
import org.belvomex.undpapp.util.Util;

public class TwitterPostScript extends Script {
	@Override
	public String getType() {
		return "twitter_post";
	}

    public boolean exec(Activity context, View blockView) {
        TwitterMgr2 tm = new TwitterMgr2((AppViewControllerActivity) context);

        String img = getImageSourcePath();
        // An image source path takes priority; only when it is empty is the block id sent in the
        // same argument. Either way, post receives a single string that may hold either one.
        if (TextUtils.isEmpty(img))
            img = getImageBlockId();

        tm.post(img, getMessage(), getReportingValue(), isSilent(), getShortener(), "");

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
}
