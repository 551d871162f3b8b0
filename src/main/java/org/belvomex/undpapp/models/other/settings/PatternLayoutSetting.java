/*
 * Pattern layout settings give the block id, an instance number, a flag to ignore the data source,
 * and cell offsets and sizes converted by Util.getWidth and Util.getHeight.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.util.Util;

public class PatternLayoutSetting extends Setting
{
	private static String TAG = PatternLayoutSetting.class.getSimpleName();
	
	public PatternLayoutSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}
	
	public String getBlock()
	{ 
		return Util.blankIfNull(expandKey("block")); 
	}
	
	public int getInstance() 
	{
		return Util.zeroIfNotValid(expandKey("instance"));
	}

	public boolean doesIgnoresDataSource()
	{
		return Util.getBool(expandKey("ignoresDataSource"));
	}
	
	public int getTopOffset()
	{
		// Offsets have no fallback, unlike cell sizes.
		return Util.getHeight(expandKey("topOffset"));
	}
	
	public int getLeftOffset()
	{
		return Util.getWidth(expandKey("leftOffset"));
	}

	public int getWidth()
	{
		int width = Util.getWidth(expandKey("cellWidth"));
		// A result of 0, whether the value is missing or given as 0, becomes 50 scaled by
		// AppResource and logs a warning; height follows the same rule.
		if ( width == 0){
			width = AppResource.getInstance().getScaledDimension(50);
			LogMgr.warn(TAG, "Cell Width is empty for Pattern Layout Block. Defaulting to 50");
		}
		return width;
	}
	
	public int getHeight()
	{
		int height = Util.getHeight(expandKey("cellHeight"));
		if ( height == 0){
			height = AppResource.getInstance().getScaledDimension(50);
			LogMgr.warn(TAG, "Cell Height is empty for Pattern Layout Block. Defaulting to 50");
		}
		return height;
	}
}
