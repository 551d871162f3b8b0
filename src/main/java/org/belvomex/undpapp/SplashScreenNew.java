package org.belvomex.undpapp;

import android.app.Activity;

public class SplashScreenNew extends android.app.Activity {
    public void setSwitchViewOccurredViewId(String arg0) { }
    public void handleEvent(String arg0) { }
}
