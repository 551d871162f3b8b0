/*
 * Card stack settings that add no accessors to the base Setting.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

public class CardStackSetting extends Setting {
	public CardStackSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}
}
