/*
 * Describes the "textList" list block, with TextListSetting settings, an optional font and a line
 * limit.
 */
package org.belvomex.undpapp.models.blocks;

import org.belvomex.undpapp.models.other.FontSpec;
import org.belvomex.undpapp.models.other.settings.TextListSetting;
import org.belvomex.undpapp.util.Util;

public class TextListBlock extends ListBlock {
    @Override
    public String getType() {
        return "textList";
    }

    @Override
    public Class getSettingClass() {
        return TextListSetting.class;
    }

    public FontSpec getFontSpec() {
        String font = expandKey("font");
        if (font != null) {
            return new FontSpec(font);
        } else {
            return null;
        }
    }

    public int getMaxLines() {
        // Raises 0 or any negative result to 1, so the line limit is never below 1.
        return Math.max(Util.zeroIfNotValid(expandKey("maxLines")), 1);
    }
}
