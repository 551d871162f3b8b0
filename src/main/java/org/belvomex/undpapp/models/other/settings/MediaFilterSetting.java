/*
 * Media filter settings pairing a column name with a variable name.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.util.Util;

public class MediaFilterSetting extends Setting {
	public MediaFilterSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}
	
	/**
	 * The "column" attribute is read unexpanded and parsed as a DataSourcePath, keeping only its
	 * column part.
	 */
	public String getColumnName(){ return new DataSourcePath(attributesMap.get("column")).getColumn(); }
	public String getColumnValueVariable(){ return Util.blankIfNull(expandKey("variable")); }

}
