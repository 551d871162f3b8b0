/*
 * Logs the start of a new tracking session with two dimension values taken from the dimension1 and
 * dimension2 attributes. Only a Context overload of exec is defined here.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.content.Context;
import android.view.View;

import org.belvomex.undpapp.managers.TrackingMgr;

public class StartNewSessionScript extends Script {

	@Override
	public String getType() {
		return "start_new_session";
	}

    public boolean exec(Context context, View blockView) {
		TrackingMgr.getInstance().logSessionStart(getDimension1(), getDimension2());
		return true;
	}

	private String getDimension1() {
		// Neither dimension goes through Util.blankIfNull, so a null from expandKey reaches
		// logSessionStart.
		return expandKey("dimension1");
	}

	private String getDimension2() {
		return expandKey("dimension2");
	}


}
