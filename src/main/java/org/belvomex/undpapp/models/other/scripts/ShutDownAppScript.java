/*
 * Exits the app through AppResource.exitApp and reports success, without using the context or view
 * it receives.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.view.View;

import org.belvomex.undpapp.AppResource;

public class ShutDownAppScript extends Script {

	@Override
	public String getType() {
		return "shutdown_app";
	}

    public boolean exec(Activity context, View blockView) {
        AppResource.exitApp();
		return true;
	}
}
