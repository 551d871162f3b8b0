package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

/**
 * Same accessors as TabBarSetting, but they read the keys icon, iconSelected and caption instead
 * of image, selectedImage and textLabel.
 */
public class TabSetting extends TabBarSetting {
    /**
     * Constructor
     *
     * @param attributesMap Attributes map
     */
    public TabSetting(HashMap<String, String> attributesMap) {
        super(attributesMap);
    }

    /**
     * @return Image, or null if unavailable
     */
    public String getImage() {
        return expandKey("icon");
    }

    /**
     * @return Selected image, or null if unavailable
     */
    public String getSelectedImage() {
        return expandKey("iconSelected");
    }

    /**
     * @return Text label, or null if unavailable
     */
    public String getTextLabel() {
        return expandKey("caption");
    }
}
