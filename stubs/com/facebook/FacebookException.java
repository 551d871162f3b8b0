package com.facebook;

/**
 * Stand-in for the Facebook Android SDK 3.x FacebookException (the SDK is a sign-in service and is
 * not served).
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
