package com.facebook;

import android.app.Activity;
import android.content.Intent;
import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {}
    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {}
}
