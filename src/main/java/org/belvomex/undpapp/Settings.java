package org.belvomex.undpapp;

import android.app.Activity;

public class Settings extends android.app.Activity {
    public boolean isGoToHomePage() { return false; }
    public void setSwitchViewOccurredViewId(String arg0) { }
    public void dismissPopup() { }
}
