package org.belvomex.undpapp.models.other;


public class App {
    public String getExpansionPackBaseUrl() { return null; }
    public String getExpansionPatchUrl() { return null; }
    public String getExpansionBaseUrl() { return null; }
    public boolean usesExpansionFile() { return false; }
    public long getExpansionBaseSize() { return 0; }
    public String getPushProjectID() { return null; }
    public String getPushRegistrationUrl() { return null; }
    public App.PUSH_TYPE getPushType() { return null; }
    public boolean isLiteApp() { return false; }
    public static enum PUSH_TYPE {
        URBANAIRSHIP;

    }
}
