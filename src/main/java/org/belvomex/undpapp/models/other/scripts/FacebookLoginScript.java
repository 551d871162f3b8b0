/*
 * Script of type facebook_login: exec hands the activity to FacebookMgr.login and returns true as
 * soon as that call returns.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.view.View;

import org.belvomex.undpapp.thirdparty.facebook.FacebookMgr;

public class FacebookLoginScript extends Script {
	@Override
	public String getType() {
		return "facebook_login";
	}

	public boolean exec(Activity context, View blockView) {
		FacebookMgr.login(context);
		return true;
	}
}
