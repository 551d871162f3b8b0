package com.facebook;

import android.app.Activity;
import android.content.Intent;
import java.util.List;

public class Session {
    public interface StatusCallback { void call(Session session, SessionState state, Exception exception); }
    public static final class NewPermissionsRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) {}
    }
    public static Session getActiveSession() { return null; }
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) { return null; }
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { return false; }
    public void closeAndClearTokenInformation() {}
    public boolean isOpened() { return false; }
    public List<String> getPermissions() { return null; }
    public void requestNewPublishPermissions(NewPermissionsRequest request) {}
}
