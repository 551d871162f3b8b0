/*
 * List settings give an item block id, a font, a line limit, and flags for links and HTML, each
 * read from an expanded attribute.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

import org.belvomex.undpapp.models.other.FontSpec;
import org.belvomex.undpapp.util.Util;

public class ListSetting extends Setting {
	public ListSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}
	
	public String getItem(){ return Util.blankIfNull(expandKey("item")); }
	
	public FontSpec getFontSpec(){ return new FontSpec(expandKey("font")); }
	
	/**
	 * Never below 1, so a missing or zero "maxLines" gives one line.
	 */
	public int getMaxLines(){ return Math.max(Util.zeroIfNotValid(expandKey("maxLines")), 1); }
	
	public boolean createLinks(){ return Util.getBool(expandKey("createLinks")); }
	
	public boolean isHtmlEnabled(){ return Util.getBool(expandKey("isHtmlEnabled")); }
}
