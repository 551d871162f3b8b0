/*
 * Settings for an expandable list hold collapse flags, the ids of the header and body blocks, and
 * a repeat data source. The repeat source is returned as a DataSourcePath. It is also added to the
 * paths the base class collects, so the list counts as depending on it.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;
import java.util.Set;

import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.util.Util;

public class ExpandableListSetting extends Setting
{
	public ExpandableListSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}

	/**
	 * Overrides the base parse so that a missing or non-numeric "instance" goes through
	 * Util.zeroIfNotValid instead of Integer.parseInt, which throws on null.
	 */
	@Override
	public int getInstance() { return Util.zeroIfNotValid(expandKey("instance")); }
	
	public boolean isCollapsable(){
		return Util.getBool(Util.blankIfNull(expandKey("collapsable")));
	}
	
	public boolean isInitiallyCollapsed(){
		return Util.getBool(Util.blankIfNull(expandKey("initiallyCollapsed")));
	}
	
	public String getHeaderBlockCollapsedState(){
		return Util.blankIfNull(expandKey("headerBlockCollapsedState"));
	}
	
	public boolean isRepeat(){
		return Util.getBool(expandKey("repeat"));
	}
	
	public String getHeaderBlockId(){
		return Util.blankIfNull(expandKey("headerBlock"));
	}

	public String getBodyBlockId(){
		return Util.blankIfNull(expandKey("bodyBlock"));
	}

	public DataSourcePath getDataSource() {
		return new DataSourcePath(expandKey("repeatDataSource"));
	}

	public Set<String> getDataSourcePaths() {
		Set<String> paths = super.getDataSourcePaths();
		paths.add(expandKey("repeatDataSource"));
		return paths;
	}
}
