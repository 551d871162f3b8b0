/*
 * Picker settings giving an expanded title and the expanded "field" attribute parsed as a
 * DataSourcePath.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.util.Util;

public class PickerSetting extends Setting {

	public PickerSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}
	
	public String getTitle() { return Util.blankIfNull(expandKey("title")); }	
	
	public DataSourcePath getField() { return new DataSourcePath(expandKey("field")); }	
}
