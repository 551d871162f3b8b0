/*
 * Reporting back end the factory builds for type "google". The constructor stores the map's
 * "apiKey" entry in a static field, so the most recently built instance sets that value for every
 * instance.
 */
package org.belvomex.undpapp.reporting;

import android.app.Activity;

import java.util.HashMap;

public class GoogleAnalyticsReportingMgr extends ReportingMgr {
	private static String GOOGLE_ANALYTICS_ACCOUNT;

	public GoogleAnalyticsReportingMgr(HashMap<String, String> attributesMap) {
		GOOGLE_ANALYTICS_ACCOUNT = attributesMap.get("apiKey");
	}

	@Override
	public String getType() {
		return GOOGLE;
	}

	@Override
	public void logActivityStart(Activity context) {
	}

	@Override
	public void logActivityStop(Activity context) {
	}

	public void logCustomEvent(String category, String action, String label, int value) {
	}

}
