/*
 * Starts beacon monitoring for the UUID named by the beaconUUID attribute, under the script type
 * beacons_start_monitoring. exec reads that attribute through expandKey and Util.blankIfNull,
 * passes it to BeaconManager.startMonitoring and returns true without checking the outcome.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.content.Context;
import android.view.View;

import org.belvomex.undpapp.thirdparty.radiusnetwork.BeaconManager;
import org.belvomex.undpapp.util.Util;

public class BeaconStartMonitoringScript extends Script {
    /**
     * Returns the name of the script interpreter
     *
     * @return Name of the script interpreter
     */
    @Override
    public String getType() {
        return "beacons_start_monitoring";
    }

    @Override
    public boolean exec(Context context, View sender) {
        BeaconManager.startMonitoring(getBeaconUUID());
        return true;
    }

    private String getBeaconUUID() {
        return Util.blankIfNull(expandKey("beaconUUID"));
    }

}
