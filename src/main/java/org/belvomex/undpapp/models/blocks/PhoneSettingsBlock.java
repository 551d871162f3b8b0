/*
 * Exposes the "phoneSettings" block's attributes as typed values. The two progress bar colors are
 * read through expandKey and converted by Util.parseColor. The brightness label text and font are
 * returned as strings passed through Util.blankIfNull.
 */
package org.belvomex.undpapp.models.blocks;

import org.belvomex.undpapp.util.Util;

public class PhoneSettingsBlock extends Block {
    @Override
    public String getType() {
        return "phoneSettings";
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    public int getProgressBGColor() {
        String colorString = expandKey("progressBarBackgroundColor");
        return Util.parseColor(colorString);
    }

    public int getProgressColor() {
        String colorString = expandKey("progressBarColor");
        return Util.parseColor(colorString);
    }

    public String getBrightnessLabel() {
        return Util.blankIfNull(expandKey("brightnessLabel"));
    }

    public String getBrightnessLabelFont() {
        return Util.blankIfNull(expandKey("brightnessLabelFont"));
    }
}
