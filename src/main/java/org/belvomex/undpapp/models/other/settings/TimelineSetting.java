/*
 * Holds a timeline's attribute map and adds no accessors beyond Setting.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

public class TimelineSetting extends Setting {
	
	/**
	 * Constructor
	 * @param attributesMap  Attributes map
	 */
	public TimelineSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}
	
}
