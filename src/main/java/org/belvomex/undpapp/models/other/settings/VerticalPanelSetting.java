package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

import org.belvomex.undpapp.util.Util;

public class VerticalPanelSetting extends Setting {
	
	/**
	 * Constructor
	 * @param attributesMap  Attributes map
	 */
	public VerticalPanelSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}	
	
	/**
	 * @return  Items' block ID
	 */
	public String getBlock() {
		return Util.blankIfNull(expandKey("block"));
	}
	
	/**
	 * @return  Height
	 */
	public int getHeight() {
		// Reads the "blockHeight" key through Util.getHeight, not the V2 helper used by
		// StaticLayoutV04_01Setting.
		return Util.getHeight(expandKey("blockHeight"));
	}
	
}
