/*
 * Default Omniture back end. The factory builds it when the type matches "omniture" in any letter
 * case and the "version" entry is neither "4" nor "3".
 */
package org.belvomex.undpapp.reporting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class OmnitureReportingMgr extends ReportingMgr {

	private static final String REPORTING_SUITE_ID 			= "reportingSuiteId";
	private static final String TRACKING_SERVER 			= "trackingServer";
	private static final String TRACKING_SERVER_SECURE 		= "trackingServerSecure";
	private static final String VISITOR_NAMESPACE 			= "visitorNamespace";
	private static final String SSL 						= "ssl";
	private static final String DC    						= "dc";

	/**
	 * Held as a set, so a repeated event name is kept only once.
	 */
	private Set<String> mEventList;

	private ArrayList<ReportingVar> mReportingVars;

	public OmnitureReportingMgr(HashMap<String, String> attributesMap) {
	}

	@Override
	public String getType() {
		return OMNITURE;
	}

}
