/*
 * Holds a static registry from a key to an ordered list of Script objects. addEventScript turns
 * each attribute map into a Script and stores the list under the key. getEventScript returns the
 * stored list, or null before anything is registered or for an unknown key. The map is created
 * lazily on the first add.
 */
package org.belvomex.undpapp.models.other.scripts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.belvomex.undpapp.managers.LogMgr;

public final class ESEventScripts {
    private static final String TAG = ESEventScripts.class.getSimpleName();

    private static Map<String, ArrayList<Script>> mEventScripts;

    public static ArrayList<Script> getEventScript(final String key) throws Exception {
        if (mEventScripts != null) {
            return mEventScripts.get(key);
        }
        return null;
    }

    public static void addEventScript(final String key,
                                      final List<Map<String, String>> scripts) {
        if (mEventScripts == null) {
            mEventScripts = new HashMap<>();
        }

        ArrayList<Script> scriptList = new ArrayList<>();
        for (Map<String, String> attributesMap : scripts) {
            // Empty maps are skipped. A map whose script fails to build or comes back null is
            // dropped, and the failure is logged without stopping the remaining maps.
            if (attributesMap.size() > 0) {
                // Create the script and append to the list
                try {
                    Script script = Script.getScriptWithDict(attributesMap);
                    if (script != null) {
                        scriptList.add(script);
                    }
                } catch (Exception e) {
                    LogMgr.error(TAG, e);
                }
            }
        }
        // When every map fails, the list is empty and is not stored, so any list already held for
        // that key stays in place. A non-empty list replaces it.
        if (scriptList.size() > 0) {
            boolean goesToScreenFound = false;
            for (Script script : scriptList) {
                if (script instanceof SwitchViewScript) {
                    goesToScreenFound = true;
                }
                if (goesToScreenFound) {
                    break;
                }
            }

            // Move alerts to the end of the list, after the view switch
            if (goesToScreenFound) {
                // The loop runs over a copy because removing from and appending to scriptList
                // while iterating it would throw ConcurrentModificationException. Every
                // ShowAlertScript moves to the end in its original relative order, wherever it
                // sat: [alert A, switch, log, alert B] becomes [switch, log, alert A, alert B].
                List<Script> tmpList = new ArrayList<>(scriptList);
                for (Script script : tmpList) {
                    if (script instanceof ShowAlertScript) {
                        scriptList.remove(script);
                        scriptList.add(script);
                    }
                }
            }

            mEventScripts.put(key, scriptList);
        }
    }
}
