package com.facebook;

public enum SessionState {
    CREATED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED;
    public boolean isOpened() { return this == OPENED || this == OPENED_TOKEN_UPDATED; }
}
