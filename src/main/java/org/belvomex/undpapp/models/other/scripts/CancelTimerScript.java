/*
 * Cancels the view timer held by the AppResource singleton. The Activity overload casts to Context
 * and delegates, so both entry points take the same path. No attributes are read, and true is
 * returned every time.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.belvomex.undpapp.AppResource;

public class CancelTimerScript extends Script {
    /**
     * Returns the name of the script interpreter
     *
     * @return Name of the script interpreter
     */
    @Override
    public String getType() {
        return "view_timer_cancel";
    }

    @Override
    public boolean exec(Activity activity, View sender) {
        return exec((Context) activity, sender);
    }

    @Override
    public boolean exec(Context context, View sender) {

        AppResource appResource = AppResource.getInstance();
        appResource.cancelViewTimer();
        return true;
    }

}
