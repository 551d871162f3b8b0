/*
 * Holds a feed table's row XPath and its fields in the order they were added.
 * RemoteQueryXmlDocument selects the nodes at the row XPath and reads every field from each node.
 */
package org.belvomex.undpapp.datasource.remote;

import java.util.ArrayList;
import java.util.HashMap;

import org.belvomex.undpapp.datasource.Field;
import org.belvomex.undpapp.datasource.PrimaryTable;
import org.belvomex.undpapp.util.Util;

/**
 * The rows of a feed. Attribute: row (the XPath of a row in the feed, e.g. "/rss/channel/item";
 * a JSON feed sits under a "json" root element).
 */
public class RemotePrimaryTable extends PrimaryTable {

	private ArrayList<RemoteField> mFields = new ArrayList<RemoteField>();
	private String mRowXPath;

	public RemotePrimaryTable(HashMap<String, String> attributesMap) {
		super(attributesMap);
		// A missing row attribute becomes blank, never null.
		mRowXPath = Util.blankIfNull(attributesMap.get("row"));
	}

	@Override
	public void addField(Field field) {
		// The cast throws ClassCastException if a field of any other kind is added.
		mFields.add((RemoteField) field);
		mFieldsByName.put(field.getName(), field.getName());
	}

	public ArrayList<RemoteField> getFields() {
		return mFields;
	}

	public String getRowXPath() {
		return mRowXPath;
	}
}
