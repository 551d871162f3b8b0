/*
 * A Field of a local table that also reads the optional "filter" attribute; getFilter returns it
 * as given, or null when the attribute is absent.
 */
package org.belvomex.undpapp.datasource.local;

import java.util.HashMap;

import org.belvomex.undpapp.datasource.Field;

/**
 * A column of a local table. Attribute: filter (optional) - a template the column must equal
 * when it expands to a value, e.g. filter="[[dict:category]]".
 */
public class LocalField extends Field {

	private String mFilter;

	public LocalField(HashMap<String, String> attributesMap) {
		super(attributesMap);
		mFilter = attributesMap.get("filter");
	}

	public String getFilter() {
		return mFilter;
	}
}
