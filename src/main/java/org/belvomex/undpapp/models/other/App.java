/*
 * Read-only accessors over the root element's attributes, kept as the map given to the
 * constructor. String getters return blank for missing attributes, while flags and sizes go
 * through the Util parsers.
 */
package org.belvomex.undpapp.models.other;

import java.util.HashMap;

import org.belvomex.undpapp.util.Util;

/**
 * The app-wide settings of the definition: the attributes of its root element.
 */
public class App {

    public enum PUSH_TYPE {
        C2DM, URBANAIRSHIP
    }

    private final HashMap<String, String> mAttributesMap;

    public App(HashMap<String, String> attributesMap) {
        mAttributesMap = attributesMap;
    }

    /**
     * Unlike Block.expandKey, this does no template expansion; a missing name gives blank.
     */
    public String getAttribute(String name) {
        return Util.blankIfNull(mAttributesMap.get(name));
    }

    public String getExpansionPackBaseUrl() {
        return getAttribute("expansionPackBaseUrl");
    }

    public String getExpansionPatchUrl() {
        return getAttribute("expansionPatchUrl");
    }

    public String getExpansionBaseUrl() {
        return getAttribute("expansionBaseUrl");
    }

    public boolean usesExpansionFile() {
        return Util.getBool(mAttributesMap.get("usesExpansionFile"));
    }

    public long getExpansionBaseSize() {
        // Read as a long, so a size past Integer.MAX_VALUE (about 2.1 GB) still fits.
        return Util.zeroLongIfNotValid(mAttributesMap.get("expansionBaseSize"));
    }

    public boolean isPushEnabled() {
        return Util.getBool(mAttributesMap.get("pushEnabled"));
    }

    public String getPushProjectID() {
        return getAttribute("pushProjectID");
    }

    public String getPushRegistrationUrl() {
        return getAttribute("pushRegistrationUrl");
    }

    public PUSH_TYPE getPushType() {
        // A case-insensitive match on the second constant's name selects it; a missing or any
        // other value, including a misspelling, gives the first constant.
        return "urbanairship".equalsIgnoreCase(mAttributesMap.get("pushType")) ? PUSH_TYPE.URBANAIRSHIP : PUSH_TYPE.C2DM;
    }

    public boolean isLiteApp() {
        return Util.getBool(mAttributesMap.get("liteApp"));
    }
}
