/*
 * Wraps android.util.Log in static methods. The only state is one process-wide level, which
 * setLevel changes and isLoggable compares against.
 */
package org.belvomex.undpapp.managers;

import android.util.Log;

/**
 * Static logging front end: every message goes to android.util.Log under the caller's tag, and
 * isLoggable lets callers skip building messages below the current level.
 */
public class LogMgr {

    private static int mLevel = Log.INFO;

    public static void setLevel(int level) {
        mLevel = level;
    }

    public static boolean isLoggable(int level) {
        // Android's levels rise from VERBOSE to ERROR, so with the default of INFO,
        // isLoggable(Log.DEBUG) is false and isLoggable(Log.WARN) is true.
        return level >= mLevel;
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, Exception e) {
        Log.w(tag, e);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Exception e) {
        // String.valueOf turns a missing exception message into the text "null" instead of passing
        // null on.
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    public static void error(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
