/*
 * Wraps a font description string without parsing it; toString gives it back, or the text "null"
 * when built with null.
 */
package org.belvomex.undpapp.models.other;

/**
 * A font description as the definition writes it ("family,size[,style]"); kept as given.
 */
public class FontSpec {

    private final String mSpec;

    public FontSpec(String spec) {
        mSpec = spec;
    }

    @Override
    public String toString() {
        return String.valueOf(mSpec);
    }
}
