package org.belvomex.undpapp.twitter;

import android.content.DialogInterface;
import org.belvomex.undpapp.AppViewControllerActivity;

public class TwitterPostDialog {
    public TwitterPostDialog(AppViewControllerActivity arg0, TwitterPostDialogListener arg1, boolean arg2) {}
    public void show() { }
    public void dismiss() { }
    public void setOnDismissListener(DialogInterface.OnDismissListener arg0) { }
    public void setTwitterTitleText(String arg0) { }
    public void showKeyboard() { }
}
