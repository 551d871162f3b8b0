/*
 * Base of everything that has events: a map from each event name to its script list, which
 * handleEvent runs in order.
 */
package org.belvomex.undpapp.models.other;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvomex.undpapp.models.other.scripts.Script;

/**
 * Something of the definition that has events: each event name holds the scripts that run, in
 * order, when it is handled.
 */
public abstract class EventHandler {

    protected HashMap<String, List<Script>> mEvents = new HashMap<String, List<Script>>();

    public void addEvent(String name, List<Script> scripts) {
        // Adding a name again replaces its scripts rather than appending to them.
        mEvents.put(name, scripts);
    }

    public boolean handlesEvent(String name) {
        return mEvents.containsKey(name);
    }

    public void handleEvent(Activity activity, String name, View view) {
        List<Script> scripts = mEvents.get(name);
        // An event with no scripts registered is silently ignored.
        if (scripts == null) return;
        // Runs over a copy, so a script that changes this event's list doesn't disturb the loop; a
        // script that throws stops the scripts after it.
        for (Script script : new ArrayList<Script>(scripts)) {
            script.exec(activity, view);
        }
    }

    public String getTrackingType() {
        // Blank here; ESView and Block return their own type and id.
        return "";
    }

    public String getTrackingID() {
        return "";
    }

    public String getDescription() {
        // For example, " events=[tap]"; the leading space lets it be appended to another
        // description, and it is blank when there are no events.
        return mEvents.isEmpty() ? "" : " events=" + mEvents.keySet();
    }
}
