package org.belvomex.undpapp.datasource;

import java.util.HashMap;
import java.util.Map;

import org.belvomex.undpapp.util.Util;

/**
 * Base class for a table definition. Name and puk are blank, never null, when their attributes are
 * missing.
 */
public abstract class PrimaryTable {

	/** The m fields by name. */
	protected Map<String, String> mFieldsByName;
	/** The m name. */
	protected String mName;
	/** The m puk. */
	protected String mPuk;
	
	public PrimaryTable(HashMap<String, String> attributesMap) {
		mName = Util.blankIfNull(attributesMap.get("name"));
		mPuk =  Util.blankIfNull(attributesMap.get("puk"));
		mFieldsByName = new HashMap<String, String> ();
	}
	
	public abstract void addField(Field field);
	
	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return mName;
	}
	
	/**
	 * Gets the puk.
	 *
	 * @return the puk
	 */
	public String getPuk() {
		return mPuk;
	}
	
	/**
	 * Checks for field with name.
	 *
	 * @param name the name
	 * @return true, if successful
	 */
	public boolean hasFieldWithName(String name) {
		return mFieldsByName.containsKey(name);
	}
	
}
