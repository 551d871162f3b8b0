/*
 * A lazily made singleton map from key to string value, with all access synchronized on the
 * instance, so readers and writers may be on different threads. A missing key reads as null, and
 * setting a key again overwrites its value.
 */
package org.belvomex.undpapp.managers;

import java.util.HashMap;

/**
 * The app-wide dictionary of named values that scripts write and [[dict:key]] templates read.
 */
public class DictMgr {

    private static DictMgr mInstance;

    private final HashMap<String, String> mDict = new HashMap<String, String>();

    public static synchronized DictMgr getInstance() {
        if (mInstance == null) {
            mInstance = new DictMgr();
        }
        return mInstance;
    }

    public synchronized void setDictValue(String key, String value) {
        mDict.put(key, value);
    }

    public synchronized void removeDictValueForKey(String key) {
        mDict.remove(key);
    }

    public synchronized String getDictValueForKey(String key) {
        return mDict.get(key);
    }
}
