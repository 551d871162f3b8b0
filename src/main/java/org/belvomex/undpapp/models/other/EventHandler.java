package org.belvomex.undpapp.models.other;


public abstract class EventHandler {
    public EventHandler() {}
    public String getTrackingType() { return null; }
    public String getTrackingID() { return null; }
    public String getDescription() { return null; }
}
