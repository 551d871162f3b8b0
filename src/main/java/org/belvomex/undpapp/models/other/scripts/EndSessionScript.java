package org.belvomex.undpapp.models.other.scripts;

import android.content.Context;
import android.view.View;

import org.belvomex.undpapp.managers.TrackingMgr;

public class EndSessionScript extends Script {

    /**
     * Returns the name of the script interpreter
     *
     * @return Name of the script interpreter
     */
    @Override
    public String getType() {
        return "end_session";
    }

    @Override
    public boolean exec(Context context, View sender) {
        TrackingMgr.getInstance().logSessionEnd();
        return true;
    }
}
