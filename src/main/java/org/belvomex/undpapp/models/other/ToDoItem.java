/*
 * Stores a to-do item through LocalDataObject; both its columns, name and tag, are also its key
 * fields, so only the pair together identifies an item.
 */
package org.belvomex.undpapp.models.other;

import org.belvomex.undpapp.datasource.local.LocalDataObject;

/**
 * An item of the to-do list, kept by name and tag.
 */
public class ToDoItem extends LocalDataObject {
	private static final String[] FIELDS = { "name", "tag" };

	@Override
	protected String[] getFields() {
		return FIELDS;
	}

	@Override
	protected String[] getKeyFields() {
		return FIELDS;
	}

	public void setName(String name) {
		setObject("name", name);
	}

	public void setTag(String tag) {
		setObject("tag", tag);
	}
}
