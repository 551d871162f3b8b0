/*
 * Reads a toolbar item's icon, taken from the image key, and its caption.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

import org.belvomex.undpapp.util.Util;

public class ToolBarSetting extends Setting {

    public ToolBarSetting(HashMap<String, String> attributesMap) {
        super(attributesMap);
    }

    public String getIcon() {
        // Both getters pass values through Util.blankIfNull, unlike TabBarSetting.
        return Util.blankIfNull(expandKey("image"));
    }

    public String getCaption() {
        return Util.blankIfNull(expandKey("caption"));
    }
}
