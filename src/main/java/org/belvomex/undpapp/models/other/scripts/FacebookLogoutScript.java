/*
 * Script of type facebook_logout: exec calls FacebookMgr.logout, which needs no activity, and then
 * always returns true.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.view.View;

import org.belvomex.undpapp.thirdparty.facebook.FacebookMgr;

public class FacebookLogoutScript extends Script {
	@Override
	public String getType() {
		return "facebook_logout";
	}

	public boolean exec(Activity context, View blockView) {
		FacebookMgr.logout();
		return true;
	}
}
