package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

/**
 * Stand-in for the Facebook Android SDK 3.x UiLifecycleHelper (the SDK is a sign-in service and is
 * not served): hands the result of a tracked share dialog call to the callback.
 */
public class UiLifecycleHelper {

    private FacebookDialog.PendingCall pendingCall;

    /**
     * Both arguments are ignored, so this helper never passes session changes to the status
     * callback, unlike the SDK's helper.
     */
    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
        if (pendingCall == null || callback == null) {
            return;
        }
        Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        if (resultCode == Activity.RESULT_OK) {
            callback.onComplete(pendingCall, extras);
        } else {
            callback.onError(pendingCall, new FacebookOperationCanceledException("User canceled"), extras);
        }
        pendingCall = null;
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
        this.pendingCall = pendingCall;
    }
}
