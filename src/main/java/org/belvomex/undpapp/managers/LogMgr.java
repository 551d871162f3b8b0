package org.belvomex.undpapp.managers;


public class LogMgr {
    public static boolean isLoggable(int arg0) { return false; }
    public static void debug(String arg0, String arg1) { }
    public static void info(String arg0, String arg1) { }
    public static void warn(String arg0, String arg1) { }
    public static void warn(String arg0, Exception arg1) { }
    public static void error(String arg0, String arg1) { }
    public static void error(String arg0, Exception arg1) { }
    public static void error(String arg0, String arg1, Exception arg2) { }
}
