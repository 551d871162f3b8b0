/*
 * Exposes a tabbed container's block and label attributes from its attribute map.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

import org.belvomex.undpapp.util.Util;

public class TabbedContainerSetting extends Setting {

    /**
     * Constructor
     *
     * @param attributesMap Attributes map
     */
    public TabbedContainerSetting(HashMap<String, String> attributesMap) {
        super(attributesMap);
    }

    /**
     * @return Items' block ID
     */
    public String getBlockID() {
        // Block passes through Util.blankIfNull, while getLabel returns the raw expandKey value.
        return Util.blankIfNull(expandKey("block"));
    }

    public String getLabel() {
        return expandKey("label");
    }

}
