package com.facebook;

/**
 * Stand-in for the Facebook Android SDK 3.x HttpMethod (the SDK is a sign-in service and is not
 * served).
 */
public enum HttpMethod {
    GET, POST, DELETE
}
