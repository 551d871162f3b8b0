/*
 * Toggles the layer named by the expanded view attribute on the hosting screen. The context is
 * cast without a check, so it must be an AppViewControllerActivity.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.view.View;

import org.belvomex.undpapp.AppViewControllerActivity;

public class ToggleLayerScript extends Script {
	@Override
	public String getType() {
		return "layer_toggle";
	}

    public boolean exec(Activity context, View blockView) {
		AppViewControllerActivity avca = (AppViewControllerActivity)context;
        avca.toggleLayer(getViewId());
        return true;
	}

	private String getViewId() {
		return expandKey("view");
	}
}
