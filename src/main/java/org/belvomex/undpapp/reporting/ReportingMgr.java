/*
 * Base class for analytics back ends. The static factory getReportingMgr reads the "type" entry of
 * a configuration map and builds the matching subclass. Every logging hook below has an empty
 * default body, so a subclass overrides only the events it reports. Callers hold the result as a
 * ReportingMgr and call the hooks; getType is the one method each subclass must supply, and it
 * returns one of the type constants. The factory returns null when no type matches or when
 * building the version 4 Omniture reporter fails.
 */
package org.belvomex.undpapp.reporting;

import android.app.Activity;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.json.JSONObject;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.managers.TrackingMgr;
import org.belvomex.undpapp.models.blocks.Block;
import org.belvomex.undpapp.models.other.ESView;

public abstract class ReportingMgr {
	
	/**
	 * Each outcome carries a string form and an integer code, for example Cancel is "cancel" and
	 * -1 while Requested is "requested" and 2. The getters are package-private, so only classes in
	 * this package read them.
	 */
	public enum ReportingLogResult {
		Success("success", 1), Failure("failure", 0), Cancel("cancel", -1), Unknown("unknown", -2), 
		Requested("requested", 2);
		
		private final String reportingString;
		private final int reportingInt;
		
		private ReportingLogResult(String reportingString, int reportingInt) {
			this.reportingString = reportingString;
			this.reportingInt = reportingInt;
		}
		
		String getReportingString() {
			return reportingString;
		}
		
		int getReportingInt() {
			return reportingInt;
		}
	}

	/**
	 * Type values the factory matches against the map's "type" entry and that subclasses return
	 * from getType.
	 */
	public static final String FLURRY = "flurry";
	public static final String OMNITURE = "omniture";
	public static final String OMNITURE_3X = "omniture3x";
	public static final String GOOGLE = "google";
	public static final String EACHSCAPE = "eachscape";
	
	public static final String VIDEO_SUCCESS = "success";
	public static final String VIDEO_FAILURE = "failure";
	public static final String VIDEO_CANCEL = "cancel";
	
	protected static final String VIDEO_START = "videoStart";
	protected static final String VIDEO_END = "videoEnd";
	protected static final String SHARE = "share";
	
	public static ReportingMgr getReportingMgr(HashMap<String, String> attributesMap) {
		ReportingMgr reportingMgr = null;
		// A map with no "type" entry gives null here, and the equals call below then throws
		// NullPointerException.
		String reportingType = attributesMap.get("type");
		if (reportingType.equals(EACHSCAPE)) {
			reportingMgr = new EachscapeReportingMgr(attributesMap);
		} else if (reportingType.equals(FLURRY)) {
			reportingMgr = new FlurryReportingMgr(attributesMap);
			// Whenever a Flurry reporter is built, Flurry is also flagged on the TrackingMgr
			// singleton.
			TrackingMgr.getInstance().setHasFlurry(true);
		} else if (reportingType.equalsIgnoreCase(OMNITURE)) {
			// An Omniture configuration needs a "version" entry; without one, equals on null
			// throws NullPointerException.
			if (attributesMap.get("version").equals("4")) {
				try {
				    // The version 4 reporter is loaded by class name and built through its HashMap
				    // constructor, so it does not have to be present at compile time. Any lookup
				    // or construction failure is logged, and the factory returns null.
				    Class<?> clazz = Class.forName("com.es.thirdparty.omniture.v4.OmnitureReportingMgr");
				    Constructor<?> ctor = clazz.getConstructor(HashMap.class);
				    reportingMgr = (ReportingMgr)ctor.newInstance(new Object[] { attributesMap });
				} catch (Exception e) {
					LogMgr.error("ReportingMgr", e);
				}
			} else if (attributesMap.get("version").equals("3")) {
				reportingMgr = new Omniture_3X_ReportingMgr(attributesMap);
			} else {
				reportingMgr = new OmnitureReportingMgr(attributesMap);
			}
		} else if (reportingType.equals(GOOGLE)) {
			reportingMgr = new GoogleAnalyticsReportingMgr(attributesMap);
		}
		return reportingMgr;
	}

	public void addReportingData(HashMap<String, String> item) {
	}

	public void logEvent(String event, String type, String id) {
	}

	public void logLaunch() {
	}

	public void logResume() {
	}

	public void logTerminate() {
	}

	public void logMemoryWarning() {
	}

	public void logActivity(String name, String event) {
	}

	public void logView(ESView view) {
	}

	public void logBack(ESView view) {
	}

	public void logLayer(ESView view) {
	}

	public void logShare(String shareType, String shareUrl, ReportingLogResult result) {
	}

	public void logNavigation(String type, int position) {
	}

	public void logTab(Block block, String viewName, int index) {
	}

	public void logVideoStart(String title, String streamUrl) {
	}

	public void logVideoCancelled(String title, String streamUrl, int seconds) {
	}

	public void logVideoEnd(String title, String streamUrl, int seconds) {
	}

	public void logVideoError(String title, String streamUrl, int seconds) {
	}

	public void logAudioStart(String title, String streamUrl) {
	}

	public void logAudioCancelled(String title, String streamUrl, int seconds) {
	}

	public void logAudioEnd(String title, String streamUrl, int seconds) {
	}

	public void logAudioError(String title, String streamUrl, int seconds) {
	}

	public void logUserObjectType(String objectType, String objectId) {
	}

	public void logAdRequestError(String adNetwork, String adType, JSONObject loggingVars) {
	}

	public void logAdRequestNoAd(String adNetwork, String adType, JSONObject loggingVars) {
	}

	public void logAdRequestServed(String adNetwork, String adType, JSONObject loggingVars) {
	}

	public void logAdTapped(String adNetwork, String adType, JSONObject loggingVars) {        
	}

	public void logSessionStart(String user, String userType) {
	}

	public void logSessionEnd() {
	}

    public void logActivityStart(Activity context) {
    }

    public void logActivityStop(Activity context) {
    }

    public void logActivityOnPause(Activity context) {
    }

    public void logActivityOnResume(Activity context) {
    }

	public abstract String getType();

}
