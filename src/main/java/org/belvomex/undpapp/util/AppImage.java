package org.belvomex.undpapp.util;

import android.graphics.Bitmap;

public class AppImage {
    public static int getResourceId(String arg0) { return 0; }
    public static Bitmap getDBImage(String arg0) { return null; }
}
