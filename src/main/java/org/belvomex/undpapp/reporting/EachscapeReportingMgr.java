package org.belvomex.undpapp.reporting;

import java.util.HashMap;

public class EachscapeReportingMgr extends ReportingMgr {
    public EachscapeReportingMgr(HashMap<String,String> arg0) {}
    public String getType() { return null; }
}
