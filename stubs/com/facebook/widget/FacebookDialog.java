package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

public class FacebookDialog {
    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);
        void onComplete(PendingCall pendingCall, Bundle data);
    }
    public static class PendingCall {}
    public enum ShareDialogFeature { SHARE_DIALOG }
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) { return false; }
    public static boolean getNativeDialogDidComplete(Bundle result) { return false; }
    public PendingCall present() { return null; }
}
