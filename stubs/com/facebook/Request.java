package com.facebook;

import android.os.Bundle;
import com.facebook.model.GraphUser;

public class Request {
    public interface Callback { void onCompleted(Response response); }
    public interface GraphUserCallback { void onCompleted(GraphUser user, Response response); }
    public Request(Session session, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {}
    public static Request newMeRequest(Session session, GraphUserCallback callback) { return null; }
    public Object executeAsync() { return null; }
}
