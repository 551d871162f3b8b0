/*
 * Describes the "tabBar" block, turning attributes read through expandKey into the bar's
 * selection, margins, spacing, side images, gravity, orientation, font and colors. Its default
 * height is 49, scaled by AppResource. TabsBlock builds on these rules.
 */
package org.belvomex.undpapp.models.blocks;

import android.view.Gravity;
import android.widget.LinearLayout;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.models.other.FontSpec;
import org.belvomex.undpapp.models.other.settings.TabBarSetting;
import org.belvomex.undpapp.util.Util;

public class TabBarBlock extends Block {
    @Override
    public String getType() {
        return "tabBar";
    }

    @Override
    public Class getSettingClass() {
        return TabBarSetting.class;
    }

    @Override
    public int getDefaultHeight() {
        return AppResource.getInstance().getScaledDimension(49);
    }

    public int getSelectedButton() {
        return Util.zeroIfNotValid(expandKey("selectedButton"));
    }

    public int getVerticalMargin() {
        return Util.zeroIfNotValid(expandKey("verticalMargin"));
    }

    public int getHorizontalMargin() {
        return Util.zeroIfNotValid(expandKey("horizontalMargin"));
    }

    /**
     * Returns -1 both when the attribute is absent and when it is "Even" in any case; any other
     * text is passed to Util.zeroIfNotValid.
     */
    public int getButtonSpacing() {
        String spacing = expandKey("buttonSpacing");
        if(spacing != null && !spacing.equalsIgnoreCase("Even")) {
            return Util.zeroIfNotValid(spacing);
        } else {
            return -1;
        }
    }

    /**
     * The side image names come back as expandKey gives them, without Util.blankIfNull.
     */
    public String getLeftImage() { return expandKey("leftImage"); }

    public int getLeftImageMargin() { return Util.zeroIfNotValid(expandKey("leftImageMargin")); }

    public String getRightImage() { return expandKey("rightImage"); }

    public int getRightImageMargin() { return Util.zeroIfNotValid(expandKey("rightImageMargin")); }

    public boolean vibrateOnSelect() {
        return Util.getBool(expandKey("vibrateOnSelect"));
    }

    public boolean selectedButtonReselects() {
        return Util.getBool(expandKey("selectedButtonReselects"));
    }

    public int getAlignment() {
        String alignment = Util.blankIfNull(expandKey("alignment"));

        // Only "Center" or "Right", in any case, change the gravity; any other value, blank
        // included, leaves LEFT.
        int res = Gravity.LEFT;
        if (alignment.equalsIgnoreCase("Center")) {
            res = Gravity.CENTER_HORIZONTAL;
        } else if (alignment.equalsIgnoreCase("Right")) {
            res = Gravity.RIGHT;
        }

        return res;
    }

    public int getOrientation() {
        String orientation = Util.blankIfNull(expandKey("orientation"));
        // The comparison is case-sensitive, so only an exact "Vertical" gives VERTICAL. "vertical"
        // or a blank value gives HORIZONTAL.
        return (orientation.equals("Vertical")) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
    }

    public FontSpec getFont() {
        String font = Util.blankIfNull(expandKey("textFont"));
        // A FontSpec is built even when the attribute is absent, from a blank string.
        return new FontSpec(font);
    }

    public int getHighlightedTextColor() {
        return Util.parseColor(Util.blankIfNull(expandKey("highlightedTextColor")));
    }
}
