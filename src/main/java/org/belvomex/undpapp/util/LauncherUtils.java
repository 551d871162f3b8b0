package org.belvomex.undpapp.util;

import android.content.Context;
import android.content.Intent;

public class LauncherUtils {
    public static Intent getLaunchIntent(Context arg0, String arg1, String arg2) { return null; }
    public static void generateNotification(Intent arg0, Context arg1, String arg2, String arg3, int arg4, String arg5, boolean arg6, boolean arg7) { }
}
