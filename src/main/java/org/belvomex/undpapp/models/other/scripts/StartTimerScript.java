/*
 * Starts the view timer on the AppResource singleton, with a length in seconds read from the
 * seconds attribute. The Activity overload forwards to the Context one.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.util.Util;

public class StartTimerScript extends Script {

	@Override
	public String getType() {
		return "view_timer_start";
	}

    public boolean exec(Context context, View blockView) {
		AppResource appResource = AppResource.getInstance();
        appResource.startViewTimer(getSeconds());
		return true;
	}

    public boolean exec(Activity context, View blockView) {
        return exec((Context)context, blockView);
    }

	private long getSeconds() {
		// The attribute text is converted through Util.zeroLongIfNotValid rather than a direct
		// Long.parseLong.
		return Util.zeroLongIfNotValid(expandKey("seconds"));
	}
}
