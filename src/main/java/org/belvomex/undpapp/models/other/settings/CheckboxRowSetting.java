/*
 * Checkbox row settings give an image for each of the checked and unchecked states, a result key,
 * and the value stored under that key in each state. Every accessor expands its attribute and
 * applies Util.blankIfNull.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

import org.belvomex.undpapp.util.Util;

public class CheckboxRowSetting extends Setting {
	public CheckboxRowSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}
	
	public String getCheckedImage(){ return Util.blankIfNull(expandKey("checkedImage")); }
	
	public String getUncheckedImage(){ return Util.blankIfNull(expandKey("uncheckedImage")); }

	public String getResultKey(){ return Util.blankIfNull(expandKey("resultKey")); }
	
	public String getCheckedResultValue(){ return Util.blankIfNull(expandKey("checkedResultValue")); }
	
	public String getUncheckedResultValue(){ return Util.blankIfNull(expandKey("uncheckedResultValue")); }
}
