/*
 * A ReportingMgr whose getType returns the EACHSCAPE constant; its constructor keeps none of the
 * given attributes.
 */
package org.belvomex.undpapp.reporting;

import java.util.HashMap;

/**
 * Created by ReportingMgr.getReportingMgr when "type" is exactly "eachscape".
 */
public class EachscapeReportingMgr extends ReportingMgr {

	public EachscapeReportingMgr(HashMap<String, String> attributesMap) {
	}

	@Override
	public String getType() {
		return EACHSCAPE;
	}

}
