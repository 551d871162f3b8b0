/*
 * Keeps the XPath that reads one field from each row node. When the attribute is absent it falls
 * back to the field's name, so a field named title reads the row's title child.
 */
package org.belvomex.undpapp.datasource.remote;

import java.util.HashMap;

import org.belvomex.undpapp.datasource.Field;

/**
 * A field of a remote row. Attribute: xpath (relative to the row; default the field's name).
 */
public class RemoteField extends Field {

	private String mXPath;

	public RemoteField(HashMap<String, String> attributesMap) {
		super(attributesMap);
		mXPath = attributesMap.containsKey("xpath") ? attributesMap.get("xpath") : mName;
	}

	public String getXPath() {
		return mXPath;
	}
}
