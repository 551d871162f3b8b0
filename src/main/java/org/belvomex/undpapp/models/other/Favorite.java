/*
 * Describes a data-source row the user kept, stored through LocalDataObject: getFields lists its
 * four stored columns and getKeyFields the two, path and puk, that key it. The row's own fields
 * are packed into one JSON text in the data column, so a map of a to 1 is stored as {"a":"1"}.
 */
package org.belvomex.undpapp.models.other;

import java.util.HashMap;

import org.belvomex.undpapp.datasource.local.LocalDataObject;
import org.json.JSONObject;

/**
 * A row of a data source the user kept: its data source path and URL, its puk and its fields
 * (stored as one JSON object). Kept by path and puk.
 */
public class Favorite extends LocalDataObject {
	private static final String[] FIELDS = { "dataSourcePath", "dataSourceURL", "puk", "data" };
	private static final String[] KEY_FIELDS = { "dataSourcePath", "puk" };

	@Override
	protected String[] getFields() {
		return FIELDS;
	}

	@Override
	protected String[] getKeyFields() {
		return KEY_FIELDS;
	}

	public String getDataSourcePath() {
		return getObjectForKey("dataSourcePath");
	}

	public String getDataSourceURL() {
		return getObjectForKey("dataSourceURL");
	}

	public void setDataObjectDict(HashMap<String, String> dict) {
		setObject("data", new JSONObject(dict).toString());
	}

	public void setPuk(String puk) {
		setObject("puk", puk);
	}
}
