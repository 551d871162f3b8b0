package org.belvomex.undpapp.datasource;

import java.util.HashMap;

import org.belvomex.undpapp.util.Util;

/**
 * Base class for a table field built from parsed attributes. Unlike PrimaryTable, the name may be
 * null when the attribute is missing.
 */
public abstract class Field {

	/** The Constant TAG. */
	protected static final String TAG = "tag";

	
	/** The m tag. */
	protected boolean mIsTag;
	
	/** The m name. */
	protected String mName;
	
	/**
	 * Instantiates a new field.
	 *
	 * @param attributesMap the attributes map
	 */
	public Field(HashMap<String, String> attributesMap) {
		mName =  attributesMap.get("name");
		// The "tag" attribute is read as a boolean.
		mIsTag = Util.getBool(attributesMap.get(TAG));
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return mName;
	}
	
	/**
	 * Checks if is tag.
	 *
	 * @return true, if is tag
	 */
	public boolean isTag() {
		return mIsTag;
	}
	
}
