package org.belvomex.undpapp.thirdparty.facebook.models;

import android.app.Activity;
import com.facebook.Request;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

public class FacebookPost {
    public void postPhoto(Activity arg0, Request.Callback arg1) { }
    public boolean isSilentPost() { return false; }
    public void postSilentRequest(Request.Callback arg0) { }
    public FacebookDialog showShareDialog(Activity arg0) { return null; }
    public void showFeedDialog(Activity arg0, WebDialog.OnCompleteListener arg1) { }
    public String getReportingValue() { return null; }
}
