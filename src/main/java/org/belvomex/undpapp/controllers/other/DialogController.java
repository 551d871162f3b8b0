package org.belvomex.undpapp.controllers.other;

import android.app.Activity;
import org.belvomex.undpapp.models.blocks.DialogBlock;

public class DialogController {
    public DialogController(DialogBlock arg0) {}
    public void showDialog(Activity arg0) { }
}
