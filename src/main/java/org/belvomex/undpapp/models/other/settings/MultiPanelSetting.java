/*
 * Multi panel settings naming a panel id and a width that Util.getWidth derives from the expanded
 * "width" attribute.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

import org.belvomex.undpapp.util.Util;

public class MultiPanelSetting extends Setting {
	public MultiPanelSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}

	public int getWidth(){ return Util.getWidth(expandKey("width")); }
	public String getPanelId(){ return Util.blankIfNull(expandKey("panel")); }
}
