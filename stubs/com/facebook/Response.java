package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Stand-in for the Facebook Android SDK 3.x Response (the SDK is a sign-in service and is not
 * served): the answer of a stand-in {@link Request}, a graph object or an error.
 */
public class Response {

    private final GraphObject graphObject;
    private final FacebookRequestError error;

    Response(GraphObject graphObject, FacebookRequestError error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }
}
