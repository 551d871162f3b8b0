/*
 * Exposes the "sliderV2" block's range, current value, value variable name and binding flag, each
 * read through expandKey. Numbers pass through Util.zeroIfNotValid and names through
 * Util.blankIfNull.
 */
package org.belvomex.undpapp.models.blocks;

import android.graphics.Color;

import org.belvomex.undpapp.util.Util;

public class SliderBlock extends Block {
    @Override
    public String getType() {
        return "sliderV2";
    }

    public int getMinimumValue() {
        return Util.zeroIfNotValid(expandKey("minimumValue"));
    }

    public int getMaximumValue() {
        return Util.zeroIfNotValid(expandKey("maximumValue"));
    }

    public int getValue() {
        return Util.zeroIfNotValid(expandKey("value"));
    }

    public String getSliderValueKey() {
        return Util.blankIfNull(expandKey("sliderValueVariable"));
    }

    /**
     * Reads the same "value" attribute as getValue, but returns it as text rather than a number.
     */
    public String getPropPath() {
        return Util.blankIfNull(expandKey("value"));
    }

    public boolean bindValueToProperty() {
        return Util.getBool(expandKey("bindValueToProperty"));
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    public int getProgressBGColor() {
        int color = Util.zeroIfNotValid(expandKey(""));
        // A result of 0 is replaced by Color.BLACK, so this background color is never 0.
        if (color == 0) {
            return Color.BLACK;
        } else {
            return color;
        }
    }

    public int getProgressColor() {
        return Util.zeroIfNotValid(expandKey(""));
    }
}
