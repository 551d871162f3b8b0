/*
 * Dialog settings exposing the expanded "caption" attribute, returned without Util.blankIfNull.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

public class DialogSetting extends Setting {
	public DialogSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}
	public String getCaption(){ return expandKey("caption"); }
}
