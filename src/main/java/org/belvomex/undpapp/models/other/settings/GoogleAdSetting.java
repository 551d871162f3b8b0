/*
 * Ad settings giving a custom width and height, each expanded and converted by
 * Util.zeroIfNotValid.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

import org.belvomex.undpapp.util.Util;

public class GoogleAdSetting extends Setting {
	public GoogleAdSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}
	
	public int getCustomWidth() { return Util.zeroIfNotValid(expandKey("customWidth")); }

	public int getCustomHeight() { return Util.zeroIfNotValid(expandKey("customHeight")); }

}
