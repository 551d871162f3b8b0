/*
 * Action sheet settings whose one accessor expands the "caption" attribute, with no
 * Util.blankIfNull step.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

public class ActionSheetSetting extends Setting {
	public ActionSheetSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}
	public String getCaption(){ return expandKey("caption"); }

	
}
