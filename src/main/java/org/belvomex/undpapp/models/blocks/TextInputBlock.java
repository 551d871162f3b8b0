/*
 * Describes the "textInput" block, reading each value through expandKey. These cover the prompt's
 * text, font, background color and images, and the field's text, font, placeholder and length
 * limit. It also reads the result key and the keyboard, password and save-on-change flags.
 * TextInputKeypadBlock extends it.
 */
package org.belvomex.undpapp.models.blocks;

import org.belvomex.undpapp.models.other.FontSpec;
import org.belvomex.undpapp.util.Util;

public class TextInputBlock extends Block {
    @Override
    public String getType() {
        return "textInput";
    }

    @Override
    public Class getSettingClass() {
        return null;
    }

    public String getPrompt() {
        return Util.blankIfNull(expandKey("prompt"));
    }

    /**
     * Returns null rather than a FontSpec when promptFont is absent; getFontSpec does the same for
     * textFont.
     */
    public FontSpec getPromptFontSpec() {
        String font = expandKey("promptFont");
        if (font != null) {
            return new FontSpec(font);
        } else {
            return null;
        }
    }

    public int getPromptBackgroundColor() {
        return Util.parseColor(expandKey("promptBackgroundColor"));
    }

    /**
     * Both prompt background image names come back as expandKey gives them, without
     * Util.blankIfNull.
     */
    public String getPromptBackgroundImage() {
        return expandKey("promptBackgroundImage");
    }

    public String getPromptBackgroundImageSelected() {
        return expandKey("promptBackgroundImageSelected");
    }

    /**
     * The attribute read is "requireInput", which differs from the method name.
     */
    public boolean getRequiresInput() {
        return Util.getBool(expandKey("requireInput"));
    }

    public String getText() {
        return Util.blankIfNull(expandKey("text"));
    }

    public FontSpec getFontSpec() {
        String font = expandKey("textFont");
        if (font != null) {
            return new FontSpec(font);
        } else {
            return null;
        }

    }

    public String getPlaceHolder() {
        return Util.blankIfNull(expandKey("placeholder"));
    }

    public int getMaximumLength() {
        return Util.zeroIfNotValid(expandKey("maximumLength"));
    }

    public String getResultKey() {
        return Util.blankIfNull(expandKey("resultKey"));
    }

    public boolean showsKeyboard() {
        return Util.getBool(expandKey("showKeyboard"));
    }

    public boolean hasNumericKeyboard() {
        // Only the exact, case-sensitive value "Numeric" selects the numeric keyboard; "numeric"
        // or a blank value does not.
        return Util.blankIfNull(expandKey("keyboardType")).equals("Numeric");
    }

    public boolean isPasswordField() {
        return Util.getBool(expandKey("passwordInput"));
    }

    public boolean saveOnChange() {
        return Util.getBool(expandKey("saveOnChange"));
    }
}
