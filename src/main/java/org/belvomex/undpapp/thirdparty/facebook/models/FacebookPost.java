/*
 * Holds one immutable post and sends it in one of four ways for FacebookMgr. postPhoto and
 * postSilentRequest make asynchronous Graph API requests on the active session and report to the
 * given callback. showShareDialog and showFeedDialog go through the SDK's dialogs. The message
 * travels in every form, but only postPhoto uses the image.
 */
package org.belvomex.undpapp.thirdparty.facebook.models;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import org.belvomex.undpapp.AppViewControllerActivity;

/**
 * A post for FacebookMgr.publishStory / uploadPhoto: the message, the image of a photo upload (a
 * file path, or an all-digit block id whose current image is posted, as in TwitterMgr2), the value
 * the share is logged with, and whether it is posted silently (a plain request, no dialog and no
 * view event).
 */
public class FacebookPost {

    private final String message;
    private final String image;
    private final String reportingValue;
    private final boolean silent;

    public FacebookPost(String message, String image, String reportingValue, boolean silent) {
        this.message = message;
        this.image = image;
        this.reportingValue = reportingValue;
        this.silent = silent;
    }

    public boolean isSilentPost() {
        return silent;
    }

    public String getReportingValue() {
        return reportingValue;
    }

    /**
     * Posts the image with the message as caption to the user's photos. The activity must be an
     * AppViewControllerActivity when the image is a block id.
     */
    public void postPhoto(Activity activity, Request.Callback callback) {
        Bitmap bitmap;
        // isDigitsOnly is true for an empty string, so the isEmpty check keeps a blank image from
        // being read as a block id. For example, "12" takes block 12's current image and needs an
        // AppViewControllerActivity, else the cast throws ClassCastException.
        if (!TextUtils.isEmpty(image) && TextUtils.isDigitsOnly(image)) {
            bitmap = ((AppViewControllerActivity) activity).getControllerForBlock(image).getCurrentImage();
        } else {
            // decodeFile returns null when the path cannot be decoded, and that null is then put
            // in the request as the picture.
            bitmap = BitmapFactory.decodeFile(image);
        }
        Bundle params = new Bundle();
        params.putParcelable("picture", bitmap);
        params.putString("message", message);
        // executeAsync returns at once; the outcome arrives only through the callback.
        new Request(Session.getActiveSession(), "me/photos", params, HttpMethod.POST, callback).executeAsync();
    }

    public void postSilentRequest(Request.Callback callback) {
        Bundle params = new Bundle();
        params.putString("message", message);
        new Request(Session.getActiveSession(), "me/feed", params, HttpMethod.POST, callback).executeAsync();
    }

    public FacebookDialog showShareDialog(Activity activity) {
        // Only builds the share dialog and returns it; the caller must present it.
        return new FacebookDialog.ShareDialogBuilder(activity).setDescription(message).build();
    }

    public void showFeedDialog(Activity activity, WebDialog.OnCompleteListener listener) {
        Bundle params = new Bundle();
        params.putString("description", message);
        new WebDialog.FeedDialogBuilder(activity, Session.getActiveSession(), params)
                .setOnCompleteListener(listener).build().show();
    }
}
