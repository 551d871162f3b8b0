package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    JSONObject getInnerJSONObject();
    Object getProperty(String propertyName);
    void setProperty(String propertyName, Object propertyValue);
}
