/*
 * Omniture back end the factory builds when the "version" entry is exactly "3".
 */
package org.belvomex.undpapp.reporting;

import java.util.HashMap;

public class Omniture_3X_ReportingMgr extends ReportingMgr {

	public Omniture_3X_ReportingMgr(HashMap<String, String> attributesMap) {
	}

	@Override
	public String getType() {
		return OMNITURE_3X;
	}

}
