/*
 * Linear layout settings name a child block and its length, whose meaning follows the "lengthUnit"
 * attribute.
 */
package org.belvomex.undpapp.models.other.settings;

import android.text.TextUtils;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.util.Util;

public class LinearLayoutSetting extends Setting {
	/**
	 * Maps "lengthUnit" values to types; note that "flexible" maps to WEIGHT.
	 */
	private static Map<String, DIMENSION_TYPE> DT_MAP = new HashMap<String, DIMENSION_TYPE>();
	static {
		DT_MAP.put("fixed", DIMENSION_TYPE.FIXED);
		DT_MAP.put("content", DIMENSION_TYPE.CONTENT);
		DT_MAP.put("flexible", DIMENSION_TYPE.WEIGHT);
		DT_MAP.put("percent", DIMENSION_TYPE.PERCENT);
	}
	public static enum DIMENSION_TYPE {FIXED, PERCENT, CONTENT, WEIGHT};

	public LinearLayoutSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}
	public String getBlock(){ return Util.blankIfNull(expandKey("block")); }
	public int getDimension(){ 
		String length = expandKey("length");
		float dimension;
		// An empty length defaults to 10 before the unit is applied.
		if (TextUtils.isEmpty(length)){
			dimension = 10;
		}
		else{
			dimension = Util.zeroFloatIfNotValid(length);
		}
		DIMENSION_TYPE type = getDimensionType();
		// Percent and weight lengths return the number truncated, so "33.7" gives 33. Content
		// ignores the number, and only fixed lengths are scaled by AppResource.
		if (type == DIMENSION_TYPE.PERCENT || type == DIMENSION_TYPE.WEIGHT){
			return (int)dimension;
		}
		if (type == DIMENSION_TYPE.CONTENT){
			return LinearLayout.LayoutParams.WRAP_CONTENT;
		}
		return AppResource.getInstance().getScaledDimension((int) dimension);    
	}
	public DIMENSION_TYPE getDimensionType(){ 
		DIMENSION_TYPE type = DT_MAP.get(Util.blankIfNull(expandKey("lengthUnit")));
		// A missing or unknown unit counts as fixed.
		if (type == null) type = DIMENSION_TYPE.FIXED;
		return type;     
	}
}
