package com.facebook;

public class FacebookRequestError {
    public String getErrorMessage() { return null; }
}
