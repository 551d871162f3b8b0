package org.belvomex.undpapp;

import android.app.Activity;
import android.app.Dialog;
import org.belvomex.undpapp.controllers.blocks.BlockViewController;
import org.belvomex.undpapp.models.blocks.Block;

public class AppViewControllerActivity extends android.app.Activity {
    public void showDialog(int arg0, Dialog arg1) { }
    public BlockViewController getControllerForBlock(String arg0) { return null; }
    public void removeLayerByBlock(Block arg0) { }
    public void setBackBlock(Block arg0) { }
    public void setSwitchViewOccurredViewId(String arg0) { }
    public String getSwitchViewOccurredViewId() { return null; }
    public boolean isGoToHomePage() { return false; }
    public void dismissPopup() { }
    public void notifyKeyChanged(String arg0, String arg1) { }
    public void toggleLayer(String arg0) { }
}
