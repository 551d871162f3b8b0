/*
 * Block of type "patternLayout4.20" whose getters read its layout attributes through expandKey and
 * convert them. Dimension values pass through Util.zeroIfNotValid and then AppResource scaling,
 * flags pass through Util.getBool, and text values pass through Util.blankIfNull where shown. Its
 * per-cell settings are read by PatternSetting.
 */
package com.es.customlayouts.pattern.v420;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.models.blocks.Block;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.models.other.FontSpec;
import org.belvomex.undpapp.util.Util;

public class PatternBlock extends Block {

	public String getType() {
		return "patternLayout4.20";
	}
	
	@Override
	public Class getSettingClass() {
		return PatternSetting.class;
	}
	
	public DataSourcePath getDataSource() {
		return new DataSourcePath(expandKey("dataSource")); 
	}
	
	public String getDataSourceString() {
		// Unlike getDataSource, this returns the raw stored attribute without expandKey.
		return mAttributesMap.get("dataSource");
	}
	
	public boolean isVerticalLayout() {
		// Any value other than "vertical" in any case, including blank, means horizontal, so
		// isHorizontal is only its negation.
		return Util.blankIfNull(expandKey("layoutDirection")).equalsIgnoreCase("vertical");
	}
	
	public boolean isHorizontal() {
		return !isVerticalLayout();
	}
	
	public int getLayoutOverLap() {
		return AppResource.getInstance().getScaledDimension(
				Util.zeroIfNotValid(expandKey("layoutOverlap")));
	}
	
	public boolean doesShowDataLoadingIndicator() {
		return Util.getBool(expandKey("showDataLoadingIndicator"));
	}
	
	public boolean isPagingEnabled() {
		return Util.getBool(expandKey("pagingEnabled"));
	}
	
	public boolean doesTrackDataSourcePosition() {
		return Util.getBool(expandKey("trackDataSourcePosition"));
	}
	
	public int getInnerMarginRight() {
		return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("innerMarginRight")));
	}
	
	public int getInnerMarginLeft() {
		return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("innerMarginLeft")));
	}
	
	public int getInnerMarginTop() {
		return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("innerMarginTop")));
	}
	
	public int getInnerMarginBottom() {
		return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("innerMarginBottom")));
	}
	
	public String getEmptyResultText() {
		return Util.blankIfNull(expandKey("emptyResultText"));
	}
	
	public FontSpec getEmptyResultFontSpec() {
		String key = expandKey("emptyResultFont");
		// Returns null when the attribute is absent instead of a default FontSpec.
		return (key != null) ? new FontSpec(key) : null;
	}
	
	public String getMoreItemImage() {
		return expandKey("moreItemImage");
	}
	
	public String getMoreItemImageCrop() {
		return expandKey("moreItemImageCrop");
	}
	
	public String getMoreItemImageGravity() {
		return expandKey("moreItemImageGravity");
	}
	
	public String getFirstBlockID() {
		return expandKey("firstBlock");
	}
	
	public boolean isCentered() {
		return Util.getBool(expandKey("center"));
	}
	
	public int getBlocksInPattern() {
		// A plain count, so it is not scaled like the dimension getters.
		return Util.zeroIfNotValid(expandKey("blocks"));
	}
	
	// Configured as 1-based; returned as a 0-based index
	public int getDataSourceStartRecord() {
		// Example: 1 gives 0 and 3 gives 2, while 0 stays 0 rather than becoming -1.
		int index = Util.zeroIfNotValid(expandKey("dataSourceStartRecord"));
		return (index == 0) ? 0 : index - 1;
	}
	
	public int getFirstBlockExtent() {
		return AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("firstBlockExtent")));
	}
	
	public boolean disableRefreshOptimization() {
		return Util.getBool(expandKey("disableRefreshOptimization"));
	}
}
