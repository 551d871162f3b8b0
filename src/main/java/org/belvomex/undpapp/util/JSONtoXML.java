package org.belvomex.undpapp.util;

import org.json.JSONArray;
import org.json.JSONException;

public class JSONtoXML {
    public static String toString(Object arg0, String arg1) throws JSONException { return null; }
    public static String toStringES(JSONArray arg0, String arg1) throws JSONException { return null; }
}
