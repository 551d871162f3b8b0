/*
 * Resolves a text component's display attributes, where each field holds a key into the shared
 * attributes map rather than a value. The setters store only keys. Each getter looks its key up
 * and runs the value through Template.expand at read time, so later changes to the map are seen.
 * It then turns the result into Android gravity flags, a FontSpec, colors or integer sizes, with
 * defaults for zero results.
 */
package org.belvomex.undpapp.models.blocks.pojo;

import android.view.Gravity;

import java.util.Map;

import org.belvomex.undpapp.models.other.FontSpec;
import org.belvomex.undpapp.util.Template;
import org.belvomex.undpapp.util.Util;

public class TextComponentPojo {

    private String horizontalAlignment;
    private String text;
    private String font;
    private String borderColor;
    private String borderWidth;
    private String backgroundColor;
    private String cornerRadius;
    private String numOfLines;
    private String horizontalInset;

    /**
     * Shared with the caller by reference; every getter reads it afresh through expandKey.
     */
    private Map<String, String> attributesMap;

    public TextComponentPojo(Map<String, String> attributesMap) {
        this.attributesMap = attributesMap;
    }

    protected String expandKey(String key) {
        return expandKey(key, null);
    }

    /**
     * The one-argument overload passes a null currentPosition to Template.expand.
     */
    protected String expandKey(String key, String currentPosition) {
        return Template.expand(attributesMap.get(key), currentPosition);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setHorizontalAlignment(String horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(String borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCornerRadius(String cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setNumOfLines(String numOfLines) {
        this.numOfLines = numOfLines;
    }

    public void setHorizontalInset(String horizontalInset) {
        this.horizontalInset = horizontalInset;
    }




    public String getText() {
        return Util.blankIfNull(expandKey(text));
    }

    public String getText(String currentPosition) {
        return Util.blankIfNull(expandKey(text, currentPosition));
    }

    // Text is always anchored to the bottom; only the horizontal part varies
    public int getHorizontalAlignment() {
        String alignment = expandKey(horizontalAlignment);
        // Matching is case-sensitive: null or "Center" gives BOTTOM|CENTER_HORIZONTAL, "Left"
        // gives BOTTOM|LEFT, and any other string, such as "center", gives BOTTOM|RIGHT.
        return (alignment == null || alignment.equals("Center"))
                ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
                : alignment.equals("Left") ? Gravity.BOTTOM | Gravity.LEFT : Gravity.BOTTOM | Gravity.RIGHT;
    }

    public FontSpec getFontSpec() {
        String font = expandKey(this.font);
        // Returns null when the key expands to null, so callers must handle a missing font.
        return font != null ? new FontSpec(font) : null;
    }

    public int getBorderColor() {
        return Util.parseColor(expandKey(borderColor));
    }

    public int getBorderWidth() {
        // An explicit "0" also yields 0 here, so a zero-width border can't be requested; it
        // becomes 1.
        int border = Util.zeroIfNotValid(expandKey(borderWidth));
        if (border == 0) {
            border = 1;
        }
        return border;
    }

    public int getBackgroundColor(){
        return Util.parseColor(expandKey(backgroundColor));
    }

    public int getCornerRadius() {
        int radius = Util.zeroIfNotValid(expandKey(cornerRadius));
        // An unset or invalid radius, or "0", becomes 5.
        if (radius == 0) {
            radius = 5;
        }
        return radius;
    }



    public int getNumOfLines() {
        int lines = Util.zeroIfNotValid(expandKey(numOfLines));
        // Zero lines is treated as unset and becomes 1.
        if (lines == 0) {
            lines = 1;
        }
        return lines;
    }

    public int getHorizontalInset() {
        int inset = Util.zeroIfNotValid(expandKey(horizontalInset));
        // An inset of 0 becomes 10, so a zero inset can't be requested.
        if (inset == 0) {
            inset = 10;
        }
        return inset;
    }
}
