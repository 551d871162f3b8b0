/*
 * Per-cell setting for the pattern layout, read from its attributes map through expandKey. Cell
 * width and height fall back to 50 scaled units when the parsed value is 0; the offsets have no
 * such fallback.
 */
package com.es.customlayouts.pattern.v420;

import java.util.HashMap;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.models.other.settings.Setting;
import org.belvomex.undpapp.util.Util;

public class PatternSetting extends Setting {
	
	private static String TAG = PatternSetting.class.getSimpleName();

	public PatternSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}
	
	public String getBlock() {
		return Util.blankIfNull(expandKey("block"));
	}
	
	@Override
	public int getInstance() {
		return Util.zeroIfNotValid(expandKey("instance"));
	}
	
	public boolean doesIgnoresDataSource() {
		return Util.getBool(expandKey("ignoresDataSource"));
	}
	
	public int getTopOffset() {
		return Util.getHeight(expandKey("topOffset"));
	}
	
	public int getLeftOffset() {
		return Util.getWidth(expandKey("leftOffset"));
	}
	
	public int getWidth() {
		int width = Util.getWidth(expandKey("cellWidth"));
		if (width == 0) {
			// Example: a cellWidth that parses to 0 gives getScaledDimension(50) and logs a
			// warning on every call.
			width = AppResource.getInstance().getScaledDimension(50);
			LogMgr.warn(TAG, "Cell Width is empty for Pattern Layout Block. Defaulting to 50");
		}
		return width;
	}
	
	public int getHeight() {
		int height = Util.getHeight(expandKey("cellHeight"));
		if (height == 0) {
			height = AppResource.getInstance().getScaledDimension(50);
			LogMgr.warn(TAG, "Cell Height is empty for Pattern Layout Block. Defaulting to 50");
		}
		return height;
	}
}
