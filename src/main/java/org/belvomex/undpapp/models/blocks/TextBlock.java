/*
 * Describes the "text" block, reading text, font, line limit, shadow and alignment through
 * expandKey. These become strings, a FontSpec, numbers, a parsed color and a Gravity mask. Its
 * default height is 44, scaled by AppResource.
 */
package org.belvomex.undpapp.models.blocks;

import android.view.Gravity;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.models.other.FontSpec;
import org.belvomex.undpapp.util.Util;

public class TextBlock extends Block {
    @Override
    public String getType() {
        return "text";
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    public String getText(String currentPosition) {
        return Util.blankIfNull(expandKey("text", currentPosition));
    }

    @Override
    public int getDefaultHeight() {
        return AppResource.getInstance().getScaledDimension(44);
    }

    /**
     * Returns null when the font attribute is absent, while stringFontSpec returns a blank string
     * in the same case.
     */
    public FontSpec getFontSpec() {
        String font = expandKey("font");
        if (font != null) {
            return new FontSpec(font);
        } else {
            return null;
        }

    }

    public String stringFontSpec() {
        String font = expandKey("font");
        return Util.blankIfNull(font);
    }

    public int getMaxLines() {
        return Util.zeroIfNotValid(expandKey("maxLines"));
    }

    public int getShadowOffsetX() {
        return Util.zeroIfNotValid(expandKey("shadowOffsetX"));
    }

    public int getShadowOffsetY() {
        return Util.zeroIfNotValid(expandKey("shadowOffsetY"));
    }

    public int getShadowColor() {
        return Util.parseColor(expandKey("shadowColor"));
    }

    /**
     * Combines the two gravities with bitwise OR. For example, alignment "Center" and
     * verticalAlignment "Bottom" give CENTER_HORIZONTAL | BOTTOM, and absent values give LEFT |
     * TOP.
     */
    public int getAlignment() {
        return (getHorizontalAlignment() | getVerticalAlignment());
    }

    private int getHorizontalAlignment() {
        String alignment = Util.blankIfNull(expandKey("alignment"));
        int res = Gravity.LEFT;
        // Matching is case-sensitive here, unlike TabBarBlock.getAlignment, so "center" falls back
        // to LEFT.
        if (alignment.equals("Center")) {
            res = Gravity.CENTER_HORIZONTAL;
        } else if (alignment.equals("Right")) {
            res = Gravity.RIGHT;
        }
        return res;
    }

    private int getVerticalAlignment() {
        String alignment = Util.blankIfNull(expandKey("verticalAlignment"));
        int res = Gravity.TOP;
        // "Center" and "Bottom" must match exactly; any other value keeps TOP.
        if (alignment.equals("Center")) {
            res = Gravity.CENTER_VERTICAL;
        } else if (alignment.equals("Bottom")) {
            res = Gravity.BOTTOM;
        }
        return res;
    }
}
