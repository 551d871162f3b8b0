package com.facebook;

/**
 * Stand-in for the Facebook Android SDK 3.x SessionState (the SDK is a sign-in service and is not
 * served).
 */
public enum SessionState {
    /**
     * There are no CREATED_TOKEN_LOADED or OPENING states, which the SDK's SessionState has.
     */
    CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED;

    public boolean isOpened() {
        return this == OPENED || this == OPENED_TOKEN_UPDATED;
    }
}
