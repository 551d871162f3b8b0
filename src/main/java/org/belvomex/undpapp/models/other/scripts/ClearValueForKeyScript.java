package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.view.View;

import org.belvomex.undpapp.managers.DictMgr;
import org.belvomex.undpapp.util.Util;

public class ClearValueForKeyScript extends Script {
    /**
     * Returns the name of the script interpreter
     *
     * @return Name of the script interpreter
     */
    @Override
    public String getType() {
        return "dict_clear";
    }

    private String getKey() {
        return Util.blankIfNull(expandKey("key"));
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
        DictMgr.getInstance().removeDictValueForKey(getKey());
        return true;
    }

}
