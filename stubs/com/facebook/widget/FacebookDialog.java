package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;

/**
 * Stand-in for the Facebook Android SDK 3.x FacebookDialog, the native share dialog of the
 * Facebook app (the SDK is a sign-in service and is not served). There is no Facebook app here:
 * the share dialog reports that it cannot be presented.
 */
public class FacebookDialog {

    private static final String DID_COMPLETE_KEY = "com.facebook.platform.extra.DID_COMPLETE";

    private final Bundle params;

    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }

    public static class PendingCall {
    }

    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    public static class ShareDialogBuilder {

        private final Bundle params = new Bundle();

        public ShareDialogBuilder(Activity activity) {
        }

        public ShareDialogBuilder setDescription(String description) {
            params.putString("description", description);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(params);
        }
    }

    private FacebookDialog(Bundle params) {
        this.params = params;
    }

    /**
     * Always false, whatever features are asked, so callers never reach present; the SDK answers
     * true when an installed Facebook app supports the features.
     */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        return false;
    }

    public static boolean getNativeDialogDidComplete(Bundle result) {
        return result != null && result.getBoolean(DID_COMPLETE_KEY);
    }

    public PendingCall present() {
        throw new FacebookException("The share dialog cannot be presented: no Facebook app on this device ("
                + params.getString("description") + ")");
    }
}
