/*
 * Maps a data source path to its database name, resolved through AppResource, and its table, under
 * the keys database_name and table_name, for lookup by key.
 */
package org.belvomex.undpapp.other;

import java.util.HashMap;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.models.other.DataSourcePath;

public class FavoriteDatabaseInfo {
	private HashMap<String, String> mMap = new HashMap<String, String>();
	
	public FavoriteDatabaseInfo(DataSourcePath dp) {
		mMap.put("database_name", AppResource.getDatabaseNameForDataSourcePath(dp));
		mMap.put("table_name", dp.getTable());
	}
	
	public String getObjectForKey(String key) { return mMap.get(key); }

}
