package org.belvomex.undpapp.models.other;

import android.graphics.Typeface;
import android.text.TextUtils;

import org.belvomex.undpapp.util.Util;

/**
 * A font description "family,size[,bold][,italic]" as the definition writes it; blank parts keep
 * the platform default.
 */
public class FontSpec {

    private String mFamily = "";
    private int mSize;
    private int mStyle = Typeface.NORMAL;

    public FontSpec(String spec) {
        if (TextUtils.isEmpty(spec)) return;
        String[] parts = spec.split(",");
        mFamily = parts[0].trim();
        if (parts.length > 1) mSize = Util.zeroIfNotValid(parts[1].trim());
        for (int i = 2; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.equalsIgnoreCase("bold")) mStyle |= Typeface.BOLD;
            else if (part.equalsIgnoreCase("italic")) mStyle |= Typeface.ITALIC;
        }
    }

    public String getFamily() {
        return mFamily;
    }

    public int getSize() {
        return mSize;
    }

    public Typeface getTypeface() {
        return Typeface.create(TextUtils.isEmpty(mFamily) ? null : mFamily, mStyle);
    }
}
