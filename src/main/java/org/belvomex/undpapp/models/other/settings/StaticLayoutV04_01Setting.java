/*
 * Reads static layout attributes for data starting from V04.1. Rotation and perspective work as in
 * StaticLayoutSetting, but empty block and instance values count as absent. Cell sizes and edge
 * offsets go through Util's V2 helpers instead of the parent's null check and scaling: widths and
 * left/right offsets use getWidthV2, heights and top/bottom offsets use getHeightV2.
 */
package org.belvomex.undpapp.models.other.settings;

import android.text.TextUtils;

import java.util.HashMap;

import org.belvomex.undpapp.util.Util;

/**
 * Subclass of StaticLayoutSetting defined to do translations with incoming data starting from V04.1
 *
 */
public class StaticLayoutV04_01Setting extends StaticLayoutSetting {

    /**
     * Constructor
     *
     * @param attributesMap Attributes map
     */
    public StaticLayoutV04_01Setting(HashMap<String, String> attributesMap) {
        super(attributesMap);
    }

    @Override
    public String getBlockId() {
        String blockId = expandKey("block");
        // An empty block string becomes null here, so callers see a single absent value.
        return TextUtils.isEmpty(blockId) ? null : blockId;
    }

    @Override
    public int getInstance() {
        final String instance = expandKey("instance");
        // A missing or empty instance gives -1, and any other string goes to zeroIfNotValid.
        return TextUtils.isEmpty(instance) ? -1 : Util.zeroIfNotValid(instance);
    }

    @Override
    public int cellWidth() {
        return getDimensionWidth("cellWidth");
    }

    @Override
    public int cellHeight() {
        return getDimensionHeight("cellHeight");
    }

    @Override
    public int topOffset() {
        return getDimensionHeight("edgeConstraintsTop");
    }

    @Override
    public int leftOffset() {
        return getDimensionWidth("edgeConstraintsLeft");
    }

    @Override
    public int rightOffset() {
        return getDimensionWidth("edgeConstraintsRight");
    }

    @Override
    public int bottomOffset() {
        return getDimensionHeight("edgeConstraintsBottom");
    }

    private int getDimensionHeight(final String key) {
        return Util.getHeightV2(expandKey(key));
    }

    private int getDimensionWidth(final String key) {
        return Util.getWidthV2(expandKey(key));
    }
}
