/*
 * Holds a view's attribute map and its blocks in the order they were added. Events come from
 * EventHandler, and tracking reports the view as type "v" with its id attribute.
 */
package org.belvomex.undpapp.models.other;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvomex.undpapp.models.blocks.Block;
import org.belvomex.undpapp.util.Util;

/**
 * One view of the app definition: the blocks it shows, in order, and its events.
 */
public class ESView extends EventHandler {

    private final HashMap<String, String> mAttributesMap;
    private final List<Block> mBlocks = new ArrayList<Block>();

    public ESView(HashMap<String, String> attributesMap) {
        mAttributesMap = attributesMap;
    }

    public String getViewId() {
        // The raw id, null when absent, unlike getName, which gives blank.
        return mAttributesMap.get("id");
    }

    public String getName() {
        return Util.blankIfNull(mAttributesMap.get("name"));
    }

    public boolean isLandscape() {
        return Util.getBool(mAttributesMap.get("landscape"));
    }

    public List<Block> getBlocks() {
        return mBlocks;
    }

    public void addBlock(Block block) {
        // Blocks are shown in the order they are added here.
        mBlocks.add(block);
    }

    @Override
    public String getTrackingType() {
        return "v";
    }

    @Override
    public String getTrackingID() {
        return getViewId();
    }
}
