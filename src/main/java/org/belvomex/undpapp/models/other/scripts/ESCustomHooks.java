/*
 * Provides static hooks that other code can call. runScript builds a Script from an attribute map
 * and runs it against the given activity with a null sender view.
 */
package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

import org.belvomex.undpapp.managers.LogMgr;

/**
 * Contains custom hooks that may be called from anywhere within the
 * app.
 */
public final class ESCustomHooks {

    public static void runScript(Activity activity, HashMap<String, String> hashMap) {
        // Any exception is caught and its stack trace logged, so exceptions do not reach the
        // caller. This includes the NullPointerException thrown if getScriptWithDict returns null.
        try {
            Script script = Script.getScriptWithDict(hashMap);
            script.exec(activity, null);
        } catch (Exception e) {
            LogMgr.error(ESCustomHooks.class.getSimpleName(),
                    Log.getStackTraceString(e));
        }
    }

    public static final class TemplateExpander {
    }

    public static final class TemplateFormatter {
    }
}
