package com.facebook.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Android SDK 3.x GraphObject (the SDK is a sign-in service and is not
 * served): a graph answer kept as a JSONObject.
 */
public interface GraphObject {

    JSONObject getInnerJSONObject();

    Object getProperty(String propertyName);

    void setProperty(String propertyName, Object propertyValue);

    final class Factory {

        private Factory() {
        }

        /**
         * Wraps the JSON; it answers as a {@link GraphUser} too (its "id" and "name").
         */
        public static GraphUser create(final JSONObject json) {
            // This always returns a GraphUser whose getId and getName cast properties to String,
            // whereas the SDK's one-argument create returns a plain GraphObject.
            return new GraphUser() {
                @Override
                public JSONObject getInnerJSONObject() {
                    return json;
                }

                @Override
                public Object getProperty(String propertyName) {
                    return json.opt(propertyName);
                }

                @Override
                public void setProperty(String propertyName, Object propertyValue) {
                    try {
                        json.put(propertyName, propertyValue);
                    } catch (JSONException e) {
                        throw new IllegalArgumentException(e);
                    }
                }

                @Override
                public String getId() {
                    return (String) getProperty("id");
                }

                @Override
                public String getName() {
                    return (String) getProperty("name");
                }
            };
        }
    }
}
