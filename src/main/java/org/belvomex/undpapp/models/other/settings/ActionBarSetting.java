/*
 * Wraps an action bar's attribute map and exposes its expanded "image" attribute, passed through
 * Util.blankIfNull.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

import org.belvomex.undpapp.util.Util;

public class ActionBarSetting extends Setting {
	public ActionBarSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}
	public String getImage(){ return Util.blankIfNull(expandKey("image")); }
}
