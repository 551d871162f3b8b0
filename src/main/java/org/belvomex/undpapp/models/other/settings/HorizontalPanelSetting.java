/*
 * Horizontal panel settings naming a block id and a width that Util.getWidth derives from the
 * expanded "width" attribute.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

import org.belvomex.undpapp.util.Util;

public class HorizontalPanelSetting extends Setting {
	public HorizontalPanelSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}
	public String getBlock(){ return Util.blankIfNull(expandKey("block")); }
	public int getWidth(){ return Util.getWidth(expandKey("width")); }
}
