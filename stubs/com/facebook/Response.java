package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
    public FacebookRequestError getError() { return null; }
    public GraphObject getGraphObject() { return null; }
}
