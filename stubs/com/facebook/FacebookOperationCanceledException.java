package com.facebook;

/**
 * Stand-in for the Facebook Android SDK 3.x FacebookOperationCanceledException (the SDK is a
 * sign-in service and is not served): the user cancelled a stand-in dialog.
 */
public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
