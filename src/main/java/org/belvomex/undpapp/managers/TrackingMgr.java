package org.belvomex.undpapp.managers;

import org.belvomex.undpapp.reporting.ReportingMgr;

public class TrackingMgr {
    public static TrackingMgr getInstance() { return null; }
    public void setHasFlurry(boolean arg0) { }
    public void logShare(String arg0, String arg1, ReportingMgr.ReportingLogResult arg2) { }
    public void logSessionStart(String arg0, String arg1) { }
    public void logSessionEnd() { }
}
