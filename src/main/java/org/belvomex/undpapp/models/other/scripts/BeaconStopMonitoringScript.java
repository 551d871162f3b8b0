package org.belvomex.undpapp.models.other.scripts;

import android.content.Context;
import android.view.View;

import org.belvomex.undpapp.thirdparty.radiusnetwork.BeaconManager;

public class BeaconStopMonitoringScript extends Script {
    /**
     * Returns the name of the script interpreter
     *
     * @return Name of the script interpreter
     */
    @Override
    public String getType() {
        return "beacons_stop_monitoring";
    }

    @Override
    public boolean exec(Context context, View sender) {
        BeaconManager.stopMonitor();
        return true;
    }


}
