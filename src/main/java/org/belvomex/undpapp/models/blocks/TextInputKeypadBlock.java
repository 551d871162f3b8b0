/*
 * Extends the text input block as "textInputKeypad" with a flag for launching with the play
 * button. It also adds a horizontal alignment read from its own "horizontalAlignment" attribute.
 */
package org.belvomex.undpapp.models.blocks;

import android.view.Gravity;

import org.belvomex.undpapp.util.Util;

public class TextInputKeypadBlock extends TextInputBlock {
    @Override
    public String getType() {
        return "textInputKeypad";
    }

    public boolean getPlayLaunchState() {
        return Util.getBool(expandKey("launchWithPlayButton"));
    }

    public int getHorizontalAlignment() {
        String alignment = Util.blankIfNull(expandKey("horizontalAlignment"));
        int res = Gravity.LEFT;
        // Case-sensitive, so only exact "Center" or "Right" change the default LEFT.
        if (alignment.equals("Center")) {
            res = Gravity.CENTER_HORIZONTAL;
        } else if (alignment.equals("Right")) {
            res = Gravity.RIGHT;
        }
        return res;
    }
}
