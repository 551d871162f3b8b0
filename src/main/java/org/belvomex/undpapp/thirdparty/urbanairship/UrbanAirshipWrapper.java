package org.belvomex.undpapp.thirdparty.urbanairship;


public class UrbanAirshipWrapper {
    public static UrbanAirshipWrapper getInstance() { return null; }
    public boolean isSubscribedToPush() { return false; }
}
