package org.belvomex.undpapp.util;


public class Template {
    public static String expand(String arg0) { return null; }
    public static String expand(String arg0, String arg1) { return null; }
}
