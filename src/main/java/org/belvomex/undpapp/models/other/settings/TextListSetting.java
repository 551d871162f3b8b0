package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

import org.belvomex.undpapp.util.Util;

public class TextListSetting extends Setting {
	
	/**
	 * Constructor
	 * @param attributesMap  Attributes map
	 */
	public TextListSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}
	
	/**
	 * @return  Item's block ID
	 */
	public String getItem() {
		// The item passes through Util.blankIfNull, while both image getters return the raw
		// expanded value.
		return Util.blankIfNull(expandKey("item"));
	}
	
	/**
	 * @return  Left image
	 */
	public String getLeftImage() {
		return expandKey("leftImage");
	}
	/**
	 * @return  Right image
	 */
	public String getRightImage() {
		return expandKey("rightImage");
	}
	
}
