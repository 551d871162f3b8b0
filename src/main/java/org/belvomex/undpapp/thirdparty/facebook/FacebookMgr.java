package org.belvomex.undpapp.thirdparty.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.List;

import org.apache.http.util.TextUtils;
import org.json.JSONObject;
import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.managers.TrackingMgr;
import org.belvomex.undpapp.reporting.ReportingMgr;
import org.belvomex.undpapp.thirdparty.facebook.models.FacebookPost;
import org.belvomex.undpapp.util.Util;

/**
 * Static Facebook state shared across the app. pendingAction allows one login or publish at a
 * time, and every finish path returns it to NONE through resetVariables.
 */
public class FacebookMgr {

    private static final String PERMISSION_PUBLISH = "publish_actions";
    private static final List<String> PERMISSIONS = Arrays.asList(PERMISSION_PUBLISH);
    private static final int UPLOAD_IMAGE_LOADING_ID = 78905213;
    private static final String TAG = FacebookMgr.class.getSimpleName();

    protected static final String FACEBOOK_LOGIN_SUCCESS = "facebookLoginSuccess";
    protected static final String FACEBOOK_LOGIN_FAILURE = "facebookLoginFailure";
    protected static final String FACEBOOK_STATUS_UPDATE_SUCCESS = "facebookStatusUpdateSuccess";
    protected static final String FACEBOOK_STATUS_UPDATE_FAILURE = "facebookStatusUpdateFailure";

    /**
     * NONE means idle. performPublish rejects new posts until this is back to NONE.
     */
    protected static PendingAction pendingAction = PendingAction.NONE;

    protected static GraphUser user;
    protected static FacebookPost fbPost;
    protected static FacebookDialog shareDialog;
    protected static UiLifecycleHelper uiHelper;
    /**
     * Evaluated once when the class loads and never re-checked.
     */
    protected static boolean canPresentShareDialog = FacebookDialog.canPresentShareDialog(
            AppResource.getInstance(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG);

    protected enum PendingAction {
        NONE, LOGIN, POST_PHOTO, POST_STATUS_UPDATE
    }

    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Facebook session login
            case 64206:
                Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
                break;

            // Facebook share dialog
            case 64207:
                uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
                    @Override
                    public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                        finishFailure(error);
                    }

                    @Override
                    public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                        // A dialog that did not complete is cleared with no view event or share log;
                        // otherwise success is reported.
                        boolean didCancel = !FacebookDialog.getNativeDialogDidComplete(data);
                        if (didCancel) {
                            resetVariables();
                        } else {
                            finishSuccess();
                        }
                    }
                });
                break;
        }

    }

    /**
     * Returns a specified facebook user attribute
     *
     * @param info
     *            the user attribute value to be returned
     *            <p/>
     *            facebook info that can be requested:
     *            <p/>
     *            facebookId =  current users facebook id<br/>
     *            facebookPicture = current users facebook picture<br/>
     *            facebookUsername =  current users facebook user name<br/>
     *            facebookLoggedIn = whither the user is currently logged in facebook
     */
    public static String getUserInfo(String info) {
        String result = null;
        // A missing user or an empty key returns null and starts an async fetch, except that
        // facebookLoggedIn needs no user. Callers must ask again after the fetch completes. Unknown
        // keys also return null.
        if ((user == null && !"facebookLoggedIn".equalsIgnoreCase(info)) || TextUtils.isEmpty(info)) {
            getUserInfoFromFb();
        } else {
            if (info.equalsIgnoreCase("facebookUsername")) {
                result = user.getName();
            } else if (info.equalsIgnoreCase("facebookId")) {
                result = user.getId();
            } else if (info.equalsIgnoreCase("facebookPicture")) {
                Object value = user.getProperty("url");
                // Returns "" while the picture URL is still loading; a later call returns the URL
                // once the thumbnail request stores it.
                if (value == null) {
                    getUserThumbnailFromFb();
                    result = "";
                } else {
                    result = (String) value;
                }
            } else if (info.equalsIgnoreCase("facebookLoggedIn")) {
                result = isLoggedIn() ? "true" : "false";
            }
        }
        return result;
    }

    /**
     * Login to Facebook
     *
     * @param activity
     *            The passed in activity
     */
    public static void login(Activity activity) {
        // A second login while one is already pending is ignored.
        if (!FacebookMgr.isLoggedIn() && pendingAction != PendingAction.LOGIN) {
            pendingAction = PendingAction.LOGIN;
            loginSession(activity);
        }
    }

    /**
     * Logout from Facebook
     */
    public static void logout() {
        pendingAction = PendingAction.NONE;
        // Clearing the cached user makes the next getUserInfo fetch it again.
        user = null;

        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
    }

    /**
     * Post a message to facebook wall
     *
     * @param activity
     *            The passed in activity
     * @param fbPost
     *            {@link FacebookPost} object. Refer to {@link FacebookPost} documents for more info
     */
    public static void publishStory(Activity activity, FacebookPost fbPost) {
        performPublish(activity, fbPost, PendingAction.POST_STATUS_UPDATE);
    }

    /**
     * Upload image with comment text to facebook wall
     *
     * @param activity
     *            The passed in activity
     * @param fbPost
     *            {@link FacebookPost} object. Refer to {@link FacebookPost}
     *            documents for more info
     */
    public static void uploadPhoto(Activity activity, FacebookPost fbPost) {
        performPublish(activity, fbPost, PendingAction.POST_PHOTO);
    }

    //
    // Helpers
    //

    /**
     * Open or Create a new Facebook session
     *
     * @param activity
     *            The passed in activity
     */
    protected static void loginSession(final Activity activity) {
        
        // Warn adhoc developers if a facebook app id isn't specified
        if (AppResource.getInstance().isAdHocBuild()) {
            // Missing metaData or lookup errors land in the catch and count as no app id.
            boolean hasFbAppId = false;
            try {
                Application app = AppResource.getInstance();
                ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                        PackageManager.GET_META_DATA);
                String fbAppId = ai.metaData.getString("com.facebook.sdk.ApplicationId");
                if (!TextUtils.isEmpty(fbAppId)) {
                    hasFbAppId = true;
                }
            } catch (Exception e) {
                LogMgr.error(TAG, e);
            }
            if (!hasFbAppId) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(AppResource.getInstance()
                        .getCurrentActivity());
                alertBuilder.setTitle("Warning");
                alertBuilder.setMessage("A Facebook Applicaton ID must be specified");
                alertBuilder.create().show();
                // The pending action is cleared and no session is opened.
                resetVariables();
                return;
            }
        }

        Session.openActiveSession(activity, true, new Session.StatusCallback() {

            @Override
            public void call(Session session, SessionState state, Exception error) {

                // Handle failure
                if (state == SessionState.CLOSED_LOGIN_FAILED) {
                    finishFailure(error);
                    return;
                }

                // Handle success
                if (state.isOpened()) {

                    // Get user's info
                    if (user == null) {
                        // Started before the error check, so the user fetch is issued even when
                        // this callback carries an error.
                        getUserInfoFromFb();
                    }

                    // check if there was an error
                    if (error != null) {
                        finishFailure(error);
                        return;
                    }

                    // If we need to handle publishing , do nothing and continue to publishing process
                    if (pendingAction != PendingAction.LOGIN) {
                        if (state == SessionState.OPENED) {
                            handlePublish(activity);
                            return;
                        } else if (state == SessionState.OPENED_TOKEN_UPDATED) {
                            if (hasPublishPermission()) {
                                handlePublish(activity);
                            } else {
                                resetVariables();
                            }
                            return;
                        }
                    }

                    finishSuccess();
                }
            }
        });
    }

    /**
     * Handle view events
     *
     * @param event
     *            The viewEvent to handle
     */
    protected static void handleViewEvent(String event) {
        AppResource.getInstance().handleViewEventUsingHandler(event);
    }

    //
    // Publish
    //

    /**
     * Initially checks that user is logged in before publishing
     *
     * @param activity
     *            The passed in activity
     * @param fbPost
     *            {@link FacebookPost} object. Refer to {@link FacebookPost}
     *            documents for more info
     * @param action
     *            {@link PendingAction}. Refer to enum Pendingaction
     */
    private static void performPublish(Activity activity, FacebookPost fbPost, PendingAction action) {
        if (pendingAction != PendingAction.NONE) {
            if (LogMgr.isLoggable(Log.INFO)) {
                LogMgr.info(TAG, "Action already pending " + pendingAction);
            }
            // The earlier action is left running; only the new request is reported as failed.
            handleViewEvent(FACEBOOK_STATUS_UPDATE_FAILURE);
        } else {
            // Stored before handlePublish because the post is read later by async callbacks and by
            // logShare.
            FacebookMgr.fbPost = fbPost;
            pendingAction = action;
            handlePublish(activity);
        }
    }

    /**
     * Peform the publish action. If user hasn't given publish permissions then the publish permission is requested
     *
     * @param activity
     *            The passed in activity
     */
    private static void handlePublish(Activity activity) {
        if (isLoggedIn()) {
            if (hasPublishPermission()) {
                handlePendingAction(activity);
            } else {
                // The grant is expected back through the loginSession status callback as
                // OPENED_TOKEN_UPDATED, which resumes the publish.
                Session.getActiveSession().requestNewPublishPermissions(
                        new Session.NewPermissionsRequest(activity, PERMISSIONS));
            }
        } else {
            // Login with a publish action pending makes the status callback call handlePublish
            // again once the session opens.
            loginSession(activity);
        }
    }

    /**
     * Returns if user is logged in
     *
     * @return whether the user is logged in
     */
    private static boolean isLoggedIn() {
        Session session = Session.getActiveSession();
        return (session != null && session.isOpened());
    }

    /**
     * Returns if user has publish permission
     *
     * @return whether the user has permissions to publish
     */
    private static boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        // Only "publish_actions" counts; other granted permissions do not.
        return session != null && session.getPermissions().contains(PERMISSION_PUBLISH);
    }

    /**
     * This post uses the PendingAction virtual enumerator to determine the type of upload that is needed.<br/>
     *
     * @param activity
     *            The passed in activity
     * @return boolean indicating if action has been handled
     */
    private static boolean handlePendingAction(Activity activity) {

        // The caller ignores this result.
        boolean result = true;

        // Log requested
        logShare(ReportingMgr.ReportingLogResult.Requested);

        // Start publish
        switch (pendingAction) {
            case POST_PHOTO:
                postPhoto(activity);
                break;
            case POST_STATUS_UPDATE:
                postStatusUpdate(activity);
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Uploads a photo to the facebook wall. The necessary parameters are taken from the
     * {@link FacebookPost} object
     *
     * @param activity
     *            The passed in activity
     */
    private static void postPhoto(Activity activity) {
        
        // Create loading dialog
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Uploading Image...");
        Util.showDialog(activity, UPLOAD_IMAGE_LOADING_ID, dialog);
        
        fbPost.postPhoto(activity, new Request.Callback() {

            @Override
            public void onCompleted(Response response) {
                // Dismiss dialog
                dialog.cancel();

                FacebookRequestError error = response.getError();

                if (error == null) {
                    finishSuccess();
                } else {
                    finishFailure(new FacebookException(error.getErrorMessage()));
                }
            }
        });
    }

    /**
     * Posts the status update, either silently, through the share dialog or through the feed dialog.
     *
     * @param activity
     *            The passed in activity
     */
    private static void postStatusUpdate(Activity activity) {
        // The order is fixed: silent request first, then the native share dialog, then the feed
        // dialog. The feed dialog is used only with publish permission.
        if (fbPost.isSilentPost()) {
            fbPost.postSilentRequest(new Request.Callback() {

                @Override
                public void onCompleted(Response response) {
                    FacebookRequestError error = response.getError();
                    if (error == null) {
                        finishSuccess();
                    } else {
                        finishFailure(new FacebookException(error.getErrorMessage()));
                    }
                }
            });
        } else if (canPresentShareDialog) {
            shareDialog = fbPost.showShareDialog(activity);
            // Must be set before present() because onActivityResult routes the share dialog result
            // through uiHelper.
            uiHelper = new UiLifecycleHelper(activity, null);
            uiHelper.trackPendingDialogCall(shareDialog.present());
        } else if (hasPublishPermission()) {
            fbPost.showFeedDialog(activity, new WebDialog.OnCompleteListener() {
                @Override
                public void onComplete(Bundle values, FacebookException error) {
                    // A null bundle means failure. A cancellation error here goes down the cancel
                    // path in finishFailure.
                    if (values == null) {
                        finishFailure(error);
                    } else {
                        finishSuccess();
                    }
                }
            });
        }
    }

    //
    // Finish functions
    //

    /**
     * Handles view events and general cleanup for when the event is a success
     */
    private static void finishSuccess() {
        // Fire login success
        if (pendingAction == PendingAction.LOGIN) {
            handleViewEvent(FACEBOOK_LOGIN_SUCCESS);
        }

        // Fire publish success
        else if (pendingAction == PendingAction.POST_STATUS_UPDATE || pendingAction == PendingAction.POST_PHOTO) {

            // Log share
            logShare(ReportingMgr.ReportingLogResult.Success);

            // Only fire success if a silent request isn't used
            if (!fbPost.isSilentPost()) {
                handleViewEvent(FACEBOOK_STATUS_UPDATE_SUCCESS);
            }
        }

        // fbPost and user survive the reset; only the dialog, helper and pending action are
        // cleared.
        resetVariables();
    }

    /**
     * Handles view events and general cleanup for when the event is a failure
     *
     * @param error
     *            The {@link Exception} error from a failed facebook event
     */
    private static void finishFailure(Exception error) {
        // A null error skips logging and goes straight to the failure events.
        if (error != null) {
            // Handle user canceled event; a canceled login fails as a login
            if (error instanceof FacebookOperationCanceledException && pendingAction != PendingAction.LOGIN) {
                // Undo permission
                new Request(Session.getActiveSession(), "/me/permissions", null, HttpMethod.DELETE,
                        new Request.Callback() {
                    @Override
                    public void onCompleted(
                            Response response) {}}).executeAsync();

                logShare(ReportingMgr.ReportingLogResult.Cancel);

                // Cleanup
                resetVariables();
                return;
            } else {
                LogMgr.warn(TAG, error.getMessage());
            }
        }

        // Fire login failure
        if (pendingAction == PendingAction.LOGIN) {
            handleViewEvent(FACEBOOK_LOGIN_FAILURE);
        }

        // Fire publish failure
        else if (pendingAction == PendingAction.POST_STATUS_UPDATE || pendingAction == PendingAction.POST_PHOTO) {

            // Log share
            logShare(ReportingMgr.ReportingLogResult.Failure);

            // Only fire failure if a silent request isn't used
            if (!fbPost.isSilentPost()) {
                handleViewEvent(FACEBOOK_STATUS_UPDATE_FAILURE);
            }
        }

        // Cleanup
        resetVariables();
    }

    //
    // Utilities
    //

    /**
     * Create a new thread and retrieve the currently logged in user's information
     */
    private static void getUserInfoFromFb() {
        if (isLoggedIn()) {
            // Does nothing when logged out. The user is fetched first and then the thumbnail,
            // because the thumbnail callback writes into user.
            final Request request = Request.newMeRequest(Session.getActiveSession(),
                    new Request.GraphUserCallback() {
                        // callback after Graph API response with user object
                        @Override
                        public void onCompleted(GraphUser userPartial, Response response) {
                            user = userPartial;
                            getUserThumbnailFromFb();
                        }
                    });
            request.executeAsync();
        }
    }

    /**
     * Create a new thread and retrieve the currently logged in user's picture url
     */
    private static void getUserThumbnailFromFb() {
        if (isLoggedIn()) {
            Bundle params = new Bundle();
            // With redirect=false the Graph API returns JSON with the URL under data.url instead
            // of the image bytes.
            params.putBoolean("redirect", false);
            params.putString("height", "200");
            params.putString("width", "200");
            params.putString("type", "normal");

            Request request = new Request(Session.getActiveSession(), "/me/picture", params, HttpMethod.GET,
                    new Request.Callback() {
                        @Override
                        public void onCompleted(Response response) {
                            // Any failure is swallowed and leaves url unset, including a user
                            // cleared by logout before the response. getUserInfo then keeps
                            // returning "".
                            try {
                                GraphObject go = response.getGraphObject();
                                if (go != null) {
                                    JSONObject jso = go.getInnerJSONObject();
                                    jso = jso.getJSONObject("data");
                                    user.setProperty("url", jso.getString("url"));
                                }
                            } catch (Exception e) {
                                // suppress
                            }
                        }
                    });
            request.executeAsync();
        }
    }

    /**
     * Reporting manager log share.
     */
    private static void logShare(ReportingMgr.ReportingLogResult logResult) {
        // The id is null when no post has been made yet; after a reset it still refers to the last
        // post.
        String id = fbPost != null ? fbPost.getReportingValue() : null;
        TrackingMgr.getInstance().logShare("facebook", id, logResult);
    }

    /**
     * Resets instance variables
     */
    private static void resetVariables() {
        uiHelper = null;
        shareDialog = null;
        pendingAction = PendingAction.NONE;
    }
}
