package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook Android SDK 3.x Session (the SDK is a sign-in service and is not
 * served). No login UI and no network: a session opens when asked, as the account kept in
 * {@link #userId}/{@link #userName}, and holds the permissions requested. State changes reach the
 * status callback on the main looper, as the SDK does.
 */
public class Session {

    /** The account the stand-in signs in as; the "me" request answers it. */
    public static String userId = "100001";
    public static String userName = "Pat Doe";

    private static Session activeSession;

    private final List<String> permissions = new ArrayList<String>();
    private final StatusCallback callback;
    private SessionState state = SessionState.CREATED;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class NewPermissionsRequest {
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    private Session(StatusCallback callback) {
        this.callback = callback;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * Makes a new active session and opens it with the basic permission.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        // The activity and allowLoginUI are ignored, and the session opens at once with only
        // public_profile, whereas the SDK may show a login screen or return null.
        activeSession = new Session(callback);
        activeSession.permissions.add("public_profile");
        activeSession.setState(SessionState.OPENED);
        return activeSession;
    }

    /**
     * The stand-in never starts a login activity, so there is no result of its own to handle.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void closeAndClearTokenInformation() {
        permissions.clear();
        setState(SessionState.CLOSED);
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public List<String> getPermissions() {
        return permissions;
    }

    /**
     * Grants the requested permissions to an open session.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        // No dialog is shown and the user cannot refuse, unlike the SDK, where the user is asked
        // through a login activity.
        if (!isOpened()) {
            throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open.");
        }
        for (String permission : request.permissions) {
            if (!permissions.contains(permission)) {
                permissions.add(permission);
            }
        }
        setState(SessionState.OPENED_TOKEN_UPDATED);
    }

    private void setState(final SessionState newState) {
        state = newState;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.call(Session.this, newState, null);
                }
            });
        }
    }
}
