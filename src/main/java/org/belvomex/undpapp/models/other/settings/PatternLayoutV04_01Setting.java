/*
 * Pattern layout settings that read cell offsets and sizes through the V2 helpers, so an absent
 * dimension can be told apart from an explicit 0.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.util.Util;

// The V2 dimension helpers return Util.NO_DIMENSION when no dimension is given
public class PatternLayoutV04_01Setting extends PatternLayoutSetting
{
	/**
	 * Hides the parent's tag so warnings from these overrides carry this class's name.
	 */
	private static String TAG = PatternLayoutV04_01Setting.class.getSimpleName();
	
	public PatternLayoutV04_01Setting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}
	
	public int getTopOffset()
	{
		int offset = Util.getHeightV2(expandKey("topOffset"));
		// An absent offset becomes 0.
		if ( offset == Util.NO_DIMENSION )
			offset = 0;
		return offset;
	}
	
	public int getLeftOffset()
	{
		int offset = Util.getWidthV2(expandKey("leftOffset"));
		if ( offset == Util.NO_DIMENSION )
			offset = 0;
		return offset;
	}

	public int getWidth()
	{
		int width = Util.getWidthV2(expandKey("cellWidth"));
		// Only an absent width falls back to 50 scaled; an explicit 0 is kept, unlike in the
		// parent.
		if ( width == Util.NO_DIMENSION){
			width = AppResource.getInstance().getScaledDimension(50);
			LogMgr.warn(TAG, "Cell Width is empty for Pattern Layout Block. Defaulting to 50");
		}
		return width;
	}
	
	public int getHeight()
	{
		int height = Util.getHeightV2(expandKey("cellHeight"));
		// The same rule applies to height.
		if ( height == Util.NO_DIMENSION){
			height = AppResource.getInstance().getScaledDimension(50);
			LogMgr.warn(TAG, "Cell Height is empty for Pattern Layout Block. Defaulting to 50");
		}
		return height;
	}
}
