/*
 * Adds scrolling and direction to the "stackV4.1" linear layout block, reading both straight from
 * mAttributesMap rather than through expandKey.
 */
package org.belvomex.undpapp.models.blocks;

import android.widget.LinearLayout;

import org.belvomex.undpapp.util.Util;

public class StackLayout_4_10Block extends LinearLayoutBlock {
    @Override
    public String getType() {
        return "stackV4.1";
    }

    public boolean isScrollable() {
        String scrollable = mAttributesMap.get("scrollable");
        return Util.getBool(scrollable);
    }

    public int getDirection() {
        String direction = Util.blankIfNull(mAttributesMap.get("direction"));
        // Only "horizontal", in any case, gives HORIZONTAL; anything else, blank included, gives
        // VERTICAL.
        return direction.equalsIgnoreCase("horizontal")?LinearLayout.HORIZONTAL: LinearLayout.VERTICAL;
    }
}
