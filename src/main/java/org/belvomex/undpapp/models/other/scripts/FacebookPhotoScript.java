/*
 * Script of type facebook_photo: builds its post the way FacebookPostScript does, but sends it to
 * FacebookMgr.uploadPhoto instead of publishStory.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.view.View;

import org.belvomex.undpapp.thirdparty.facebook.FacebookMgr;

public class FacebookPhotoScript extends FacebookPostScript {
	@Override
	public String getType() {
		return "facebook_photo";
	}

	public boolean exec(Activity context, View blockView) {
		FacebookMgr.uploadPhoto(context, getPost());
		return true;
	}
}
