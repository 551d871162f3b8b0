package org.belvomex.undpapp.util;

import android.content.Context;

public class BitmapUtil {
    public static String getImagePathForImageLoader(Context arg0, String arg1) { return null; }
}
