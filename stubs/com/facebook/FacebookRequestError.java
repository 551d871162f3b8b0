package com.facebook;

/**
 * Stand-in for the Facebook Android SDK 3.x FacebookRequestError (the SDK is a sign-in service and
 * is not served): the error of a failed stand-in {@link Request}.
 */
public class FacebookRequestError {

    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
