package com.facebook.model;

/**
 * Stand-in for the Facebook Android SDK 3.x GraphUser (the SDK is a sign-in service and is not
 * served): a user answer; made by {@link GraphObject.Factory}.
 */
public interface GraphUser extends GraphObject {

    /**
     * Only the id and name getters of the SDK's GraphUser exist here.
     */
    String getId();

    String getName();
}
