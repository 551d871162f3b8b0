/*
 * Favorites list layout settings give a data source path plus the ids of the block for each
 * favorite and of its edit block.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;
import java.util.Set;

import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.util.Util;

public class FavoritesListLayoutSetting extends Setting {

	public FavoritesListLayoutSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}

	/**
	 * Reads "dataSource" raw with getAttribute, not expanded, so any template in it reaches
	 * DataSourcePath unchanged.
	 */
	public DataSourcePath getDataSource() {
		return new DataSourcePath(getAttribute("dataSource"));
	}

	public Set<String> getDataSourcePaths() {
		Set<String> paths = super.getDataSourcePaths();
		paths.add(getAttribute("dataSource"));
		return paths;
	}

	public String getBlockId() {
		return Util.blankIfNull(attributesMap.get("favoriteBlock"));
	}
	
	public String getEditBlockId() {
		return Util.blankIfNull(attributesMap.get("editableBlock"));
	}

}
