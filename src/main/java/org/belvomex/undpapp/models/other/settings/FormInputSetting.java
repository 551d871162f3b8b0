/*
 * Describes one form field. getType maps the "type" attribute to FormInputType. The raw
 * "descriptor" attribute is split on newlines into positional parts whose meaning depends on that
 * type: for a list, part 0 is the data source, 1 the item value and 2 the display value; for a
 * rating, part 0 is the star count, and 1 and 2 are the unfilled and filled images.
 * getListStaticValues splits the same descriptor on commas instead.
 */
package org.belvomex.undpapp.models.other.settings;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvomex.undpapp.util.Template;
import org.belvomex.undpapp.util.Util;

public class FormInputSetting extends Setting {

    public static enum FormInputType {
        TEXT, TEXTAREA, PASSWORD, USERNAME, LABEL, LIST, RATING
    }

    public String getPrompt() {
        return expandKey("prompt");
    }

    public String getPlaceholder() {
        return Util.blankIfNull(expandKey("placeholder"));
    }

    public FormInputType getType() {
        String type = Util.blankIfNull(expandKey("type"));
        // Matches case-insensitively; "list" and "normalList" both give LIST. Any other value,
        // including an empty one, gives null, so LABEL is never returned here.
        return (type.equalsIgnoreCase("textbox") ? FormInputType.TEXTAREA :
                type.equalsIgnoreCase("password") ? FormInputType.PASSWORD :
                        type.equalsIgnoreCase("text") ? FormInputType.TEXT :
                                (type.equalsIgnoreCase("list") || type.equalsIgnoreCase("normalList")) ? FormInputType.LIST :
                                        (type.equalsIgnoreCase("rating") ? FormInputType.RATING :
                                                (type.equalsIgnoreCase("username") ? FormInputType.USERNAME :
                                                        null)));
    }

    private static final String DESCRIPTOR = "descriptor";
    private static final String DESCRIPTOR_DELIMITER = "\n";


    public FormInputSetting(HashMap<String, String> attributesMap) {
        super(attributesMap);
    }

    public String getDescriptorDatasource() {
        return getDescriptorValue(0);
    }

    public int getTextAreaLines() {
        String lines = expandKey("textAreaLines");
        int lineNum;
        // An empty value means 4 lines and "fill" means -1. A number the parser turns into 0 also
        // falls back to 4, while "6" gives 6.
        if (TextUtils.isEmpty(lines)) {
            lineNum = 4;
        } else if (lines.equalsIgnoreCase("fill")) {
            lineNum = -1;
        } else {
            lineNum = Util.zeroIfNotValid(lines);
            if (lineNum == 0) {
                lineNum = 4;
            }
        }
        return lineNum;
    }

    public String getDescriptorItemValue() {
        return Util.blankIfNull(Template.expand(getDescriptorValue(1)));
    }

    public List<Pair<String, String>> getListStaticValues() {
        // Descriptor "a:Apple,b" gives (a, Apple) and (b, b). An entry with more than one colon,
        // like "x:y:z", keeps only its first part as both key and value. An empty descriptor
        // yields one pair of empty strings.
        String[] listStrings = Util.blankIfNull(getAttribute(DESCRIPTOR)).split(",");
        int size = listStrings.length;
        List<Pair<String, String>> pairs = new ArrayList<Pair<String, String>>();
        for (int i = 0; i < size; i++) {
            String[] split = listStrings[i].split(":");
            Pair<String, String> pair;
            if (split.length == 2) {
                pair = new Pair<String, String>(split[0], split[1]);
            } else {
                pair = new Pair<String, String>(split[0], split[0]);
            }
            pairs.add(pair);
        }
        return pairs;
    }

    public String getDescriptorDisplayValue() {
        String display = getDescriptorValue(2);
        // A missing or empty third part falls back to the item value.
        return TextUtils.isEmpty(display) ? getDescriptorItemValue() : Util.blankIfNull(Template.expand(display));
    }

    public String getUnfilledImage() {
        return Template.expand(getDescriptorValue(1));
    }

    public String getFilledImage() {
        return Template.expand(getDescriptorValue(2));
    }

    public int getNumOfStars() {
        int num = Util.zeroIfNotValid(getDescriptorValue(0));
        // The star count is capped at 10.
        if (num > 10) {
            num = 10;
        }
        return num;
    }

    public String[] getDescriptorUnexpanded() {
        return Util.blankIfNull(getAttribute(DESCRIPTOR)).split(DESCRIPTOR_DELIMITER);
    }

    public String getKey() {
        return expandKey("key");
    }

    public boolean isRequired() {
        return Util.getBool(expandKey("required"));
    }

    private String getDescriptorValue(int placement) {
        String[] descriptor = getDescriptorUnexpanded();
        // Returns null when the descriptor has too few parts. String.split drops trailing empty
        // strings, so two lines followed by a blank one still count as two parts.
        return descriptor.length > placement ? descriptor[placement] : null;
    }
}
