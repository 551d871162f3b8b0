package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

/**
 * Each getter returns the raw expanded value with no blank substitution.
 */
public class TabBarSetting extends Setting {
	
	/**
	 * Constructor
	 * @param attributesMap  Attributes map
	 */
	public TabBarSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}
	
	/**
	 * @return  Image, or null if unavailable
	 */
	public String getImage() {
		return expandKey("image");
	}
	
	/**
	 * @return  Selected image, or null if unavailable
	 */
	public String getSelectedImage() {
		return expandKey("selectedImage");
	}
	/**
	 * @return  Text label, or null if unavailable
	 */
	public String getTextLabel() {
		return expandKey("textLabel");
	}

}
