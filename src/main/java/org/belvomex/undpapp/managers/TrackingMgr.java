/*
 * A lazily made singleton that passes each log call on to every ReportingMgr it holds. The log
 * methods reach no one until setReportingEntries has built at least one manager. All methods are
 * synchronized, so a rebuild never overlaps a log call.
 */
package org.belvomex.undpapp.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvomex.undpapp.reporting.ReportingMgr;

/**
 * Holds the reporting managers made from the definition's reporting entries and passes each log
 * call on to all of them.
 */
public class TrackingMgr {

	private static TrackingMgr instance;
	private final List<ReportingMgr> mReportingMgrs = new ArrayList<ReportingMgr>();
	private boolean mHasFlurry = false;

	public static synchronized TrackingMgr getInstance() {
		if (instance == null) {
			instance = new TrackingMgr();
		}
		return instance;
	}

	/**
	 * Replaces the managers with those ReportingMgr.getReportingMgr makes for the definition's
	 * reporting entries; an entry of an unknown type makes none.
	 */
	public synchronized void setReportingEntries(List<HashMap<String, String>> entries) {
		// Clearing first means a second call replaces the previous managers rather than adding to
		// them.
		mReportingMgrs.clear();
		mHasFlurry = false;
		for (HashMap<String, String> attributesMap : entries) {
			ReportingMgr reportingMgr = ReportingMgr.getReportingMgr(attributesMap);
			if (reportingMgr != null) {
				mReportingMgrs.add(reportingMgr);
			}
		}
	}

	public synchronized List<ReportingMgr> getReportingMgrs() {
		return mReportingMgrs;
	}

	public synchronized void setHasFlurry(boolean hasFlurry) {
		mHasFlurry = hasFlurry;
	}

	public synchronized void logShare(String shareType, String shareUrl,
			ReportingMgr.ReportingLogResult result) {
		// Managers are called in the order of the entries that made them.
		for (ReportingMgr reportingMgr : mReportingMgrs) {
			reportingMgr.logShare(shareType, shareUrl, result);
		}
	}

	public synchronized void logSessionStart(String user, String userType) {
		for (ReportingMgr reportingMgr : mReportingMgrs) {
			reportingMgr.logSessionStart(user, userType);
		}
	}

	public synchronized void logSessionEnd() {
		for (ReportingMgr reportingMgr : mReportingMgrs) {
			reportingMgr.logSessionEnd();
		}
	}
}
