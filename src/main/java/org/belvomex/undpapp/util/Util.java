package org.belvomex.undpapp.util;

import android.app.Activity;
import android.app.Dialog;
import java.util.Map;

public class Util {
    public static String blankIfNull(String arg0) { return null; }
    public static boolean getBool(String arg0) { return false; }
    public static int zeroIfNotValid(String arg0) { return 0; }
    public static long zeroLongIfNotValid(String arg0) { return 0; }
    public static float zeroFloatIfNotValid(String arg0) { return 0; }
    public static int parseColor(String arg0) { return 0; }
    public static Map<String,String> getMapWithQueryString(String arg0) { return null; }
    public static String getESPString(char[] arg0) { return null; }
    public static String sqlEncode(String arg0) { return null; }
    public static int getHeight(String arg0) { return 0; }
    public static int getWidth(String arg0) { return 0; }
    public static int getHeightV2(String arg0) { return 0; }
    public static int getWidthV2(String arg0) { return 0; }
    public static void showDialog(Activity arg0, int arg1, Dialog arg2) { }
}
