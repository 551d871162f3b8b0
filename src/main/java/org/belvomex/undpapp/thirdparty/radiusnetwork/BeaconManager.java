/*
 * Keeps the UUID of the single beacon region being monitored, guarded by the class lock.
 * startMonitoring replaces that UUID, stopMonitor clears it, and both only log the change.
 */
package org.belvomex.undpapp.thirdparty.radiusnetwork;

import org.belvomex.undpapp.managers.LogMgr;

/**
 * Stand-in for the beacon radio library, which these machines lack: it keeps the UUID region
 * being monitored; no radio is scanned, so no beacon is ever reported in range.
 */
public class BeaconManager {

	private static final String TAG = BeaconManager.class.getSimpleName();
	private static String monitoredUUID;

	/**
	 * Monitors the region of the given UUID in place of the one monitored before.
	 */
	public static synchronized void startMonitoring(String uuid) {
		monitoredUUID = uuid;
		LogMgr.info(TAG, "Monitoring beacon region " + uuid);
	}

	public static synchronized void stopMonitor() {
		// Nothing is logged when no region was being monitored.
		if (monitoredUUID != null) {
			LogMgr.info(TAG, "Stopped monitoring beacon region " + monitoredUUID);
		}
		monitoredUUID = null;
	}
}
