package org.belvomex.undpapp.thirdparty.radiusnetwork;


public class BeaconManager {
    public static void startMonitoring(String arg0) { }
    public static void stopMonitor() { }
}
