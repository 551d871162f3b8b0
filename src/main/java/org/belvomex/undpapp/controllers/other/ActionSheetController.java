package org.belvomex.undpapp.controllers.other;

import android.app.Activity;
import android.view.View;
import org.belvomex.undpapp.models.blocks.ActionSheetBlock;

public class ActionSheetController {
    public ActionSheetController(ActionSheetBlock arg0) {}
    public void showActionSheetAnchor(Activity arg0, View arg1) { }
    public void showActionSheet(Activity arg0) { }
}
