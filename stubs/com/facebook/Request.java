package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Android SDK 3.x Request (the SDK is a sign-in service and is not
 * served). No network: a request runs against the stand-in's own graph. It needs an open
 * session; "me" answers the session's account, "me/picture" a picture URL of that account in the
 * size asked, POSTs are kept in {@link #posted} and answered with a new id (a "me/photos" POST
 * with no picture is refused, as the service does), DELETE of "me/permissions" takes the session's
 * permissions back. The callback runs on the main looper, as with the SDK's executeAsync.
 */
public class Request {

    /** Every POST request run, in order. */
    public static final List<Request> posted = new ArrayList<Request>();

    private static String nextError;

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod method;
    private final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.session = session;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.method = method != null ? method : HttpMethod.GET;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                GraphObject go = response.getGraphObject();
                callback.onCompleted(go != null ? GraphObject.Factory.create(go.getInnerJSONObject()) : null, response);
            }
        });
    }

    /**
     * Makes the next request that runs fail with this message (a test's hook).
     */
    public static void failNextRequest(String message) {
        nextError = message;
    }

    public String getGraphPath() {
        return graphPath;
    }

    public Bundle getParameters() {
        return parameters;
    }

    /**
     * Returns null, whereas the SDK's executeAsync returns a RequestAsyncTask; here the request
     * runs later on the main looper rather than in a background task.
     */
    public Object executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Response response = execute();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
        return null;
    }

    private Response execute() {
        String error = nextError;
        nextError = null;
        // An error set through failNextRequest is used once and takes precedence over the session
        // check. Only a few paths are answered; any other method and path gets an "Unsupported
        // request" error, whereas the SDK would send them to the service.
        if (error == null && (session == null || !session.isOpened())) {
            error = "An active access token must be used to query information about the current user.";
        }
        if (error != null) {
            return new Response(null, new FacebookRequestError(error));
        }
        try {
            JSONObject answer = new JSONObject();
            if (method == HttpMethod.POST && graphPath.equals("me/photos") && parameters.getParcelable("picture") == null) {
                return new Response(null, new FacebookRequestError("(#324) Requires upload file"));
            } else if (method == HttpMethod.POST) {
                posted.add(this);
                // POST ids are made up here as the account id and the running count of posts, so
                // the first post answers "100001_1".
                answer.put("id", Session.userId + "_" + posted.size());
            } else if (method == HttpMethod.DELETE && graphPath.equals("me/permissions")) {
                session.getPermissions().clear();
                answer.put("success", true);
            } else if (method == HttpMethod.GET && graphPath.equals("me")) {
                answer.put("id", Session.userId).put("name", Session.userName);
            } else if (method == HttpMethod.GET && graphPath.equals("me/picture")) {
                answer.put("data", new JSONObject().put("url", "https://graph.facebook.com/" + Session.userId
                        + "/picture?width=" + parameters.getString("width") + "&height=" + parameters.getString("height")));
            } else {
                return new Response(null, new FacebookRequestError("Unsupported request: " + method + " " + graphPath));
            }
            return new Response(GraphObject.Factory.create(answer), null);
        } catch (JSONException e) {
            return new Response(null, new FacebookRequestError(e.getMessage()));
        }
    }
}
