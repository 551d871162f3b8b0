package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.belvomex.undpapp.util.Util;

public class CallNumberScript extends Script {
    /**
     * Returns the name of the script interpreter
     *
     * @return Name of the script interpreter
     */
    @Override
    public String getType() {
        return "call";
    }

    /**
     * Executes the Script interpreter
     *
     * @param activity The current activity
     * @param sender   The calling object (may be null)
     * @return True if operation succeeded otherwise false
     */
    @Override
    public boolean exec(Activity activity, View sender) {
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getNumber()));
        activity.startActivity(callIntent);
        return true;
    }

    private String getNumber() {
        return Util.blankIfNull(expandKey("number"));
    }

}
