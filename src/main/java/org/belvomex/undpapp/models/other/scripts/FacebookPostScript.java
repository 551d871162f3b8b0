/*
 * Script of type facebook_post: getPost builds a FacebookPost from the expanded attributes, and
 * exec passes it to FacebookMgr.publishStory and always returns true.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import org.belvomex.undpapp.thirdparty.facebook.FacebookMgr;
import org.belvomex.undpapp.thirdparty.facebook.models.FacebookPost;
import org.belvomex.undpapp.util.Util;

public class FacebookPostScript extends Script {
	@Override
	public String getType() {
		return "facebook_post";
	}

	public boolean exec(Activity context, View blockView) {
		FacebookMgr.publishStory(context, getPost());
		return true;
	}

	/**
	 * The post of the script's attributes; as in TwitterPostScript an image path wins over the
	 * block id.
	 */
	protected FacebookPost getPost() {
		String img = Util.blankIfNull(expandKey("imageSourcePath"));
		// For example, with no imageSourcePath and block "12" the image is "12", which
		// FacebookPost.postPhoto then reads as a block id.
		if (TextUtils.isEmpty(img))
			img = Util.blankIfNull(expandKey("block"));
		return new FacebookPost(Util.blankIfNull(expandKey("message")), img, getReportingValue(),
				Util.getBool(expandKey("silent")));
	}
}
