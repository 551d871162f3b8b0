/*
 * Reporting back end that the ReportingMgr factory builds when the configured type is exactly
 * "flurry". It reports its kind through getType, overrides the activity start and stop hooks, and
 * adds a custom-event entry point that takes an event name and a map of parameters.
 */
package org.belvomex.undpapp.reporting;

import android.app.Activity;

import java.util.HashMap;

public class FlurryReportingMgr extends ReportingMgr {
	private static String mApiKey;
	private static boolean mUsesLocation = false;
	private static boolean mUseHttps = false;
	
	private static final String ID 					= "id";
	private static final String INDEX 				= "index";
	private static final String NAME 				= "name";
	private static final String TYPE 				= "type";
	private static final String VALUE 				= "value";
	private static final String URL 				= "url";
	
	private static final String RESULT 				= "result";

	private static final String LAYER 				= "layer";
	private static final String TAB 				= "tab";
	private static final String VIDEO 				= "video";
	private static final String VIEW 				= "view";
	private static final String NAVIGATION 			= "navigation";

	public FlurryReportingMgr(HashMap<String, String> attributesMap) {
	}

	/**
	 * Returns the same constant the factory compares against, so a caller holding a plain
	 * ReportingMgr can tell which back end it has.
	 */
	@Override
	public String getType() {
		return FLURRY;
	}

	@Override
	public void logActivityStart(Activity context) {
	}

	@Override
	public void logActivityStop(Activity context) {
	}

	public void logCustomEvent(String name, HashMap<String, String> params) {
	}

}
