/*
 * Extends the text block as "textV4.01" with one extra flag, disableEllipsis, read through
 * expandKey and Util.getBool.
 */
package org.belvomex.undpapp.models.blocks;

import org.belvomex.undpapp.util.Util;

public class Text_4_01Block extends TextBlock {
    @Override
    public String getType() {
        return "textV4.01";
    }

    public boolean disableEllipsis() {
        return Util.getBool(expandKey("disableEllipsis"));
    }
}
