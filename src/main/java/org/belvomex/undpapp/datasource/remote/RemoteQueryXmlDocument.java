/*
 * Reads a feed response through the XmlDocument parser and maps it onto the table's definition:
 * each node the row XPath selects becomes a row, and each field becomes that row's value under the
 * field's XPath.
 */
package org.belvomex.undpapp.datasource.remote;

import java.util.ArrayList;
import java.util.List;

import org.belvomex.undpapp.datasource.DataObject;
import org.belvomex.undpapp.models.parsers.XmlDocument;
import org.dom4j.Node;

/**
 * A feed's response (XML, or JSON converted to XML) read as a primary table's rows.
 */
public class RemoteQueryXmlDocument extends XmlDocument {

	private RemotePrimaryTable mPrimaryTable;

	public RemoteQueryXmlDocument(String data, RemotePrimaryTable primaryTable, boolean isJson) {
		super(data, isJson);
		mPrimaryTable = primaryTable;
	}

	/**
	 * One DataObject per node at the row XPath, holding each field's XPath value within the node;
	 * none when the response did not parse.
	 */
	public List<DataObject> getRows() {
		List<DataObject> rows = new ArrayList<DataObject>();
		List nodes = getNodesForXPath(mPrimaryTable.getRowXPath());
		if (nodes != null) {
			for (Object node : nodes) {
				DataObject row = new DataObject();
				for (RemoteField field : mPrimaryTable.getFields())
					row.setObject(field.getName(), ((Node) node).valueOf(field.getXPath()));
				rows.add(row);
			}
		}
		return rows;
	}
}
