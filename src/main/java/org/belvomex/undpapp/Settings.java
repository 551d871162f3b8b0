/*
 * Holds the view id that a switch hands to it; it never asks for the home view and has no popups
 * to dismiss.
 */
package org.belvomex.undpapp;

import android.app.Activity;

/**
 * The app's settings screen; a view switch from it leaves it like any other screen.
 */
public class Settings extends Activity {

	private String mSwitchViewOccurredViewId;

	public boolean isGoToHomePage() {
		return false;
	}

	public void setSwitchViewOccurredViewId(String viewId) {
		mSwitchViewOccurredViewId = viewId;
	}

	public void dismissPopup() {
	}
}
