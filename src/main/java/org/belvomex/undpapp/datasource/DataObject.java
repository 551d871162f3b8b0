package org.belvomex.undpapp.datasource;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Holds one row's fields as string key/value pairs. Because of setObject, no key maps to a null or
 * empty value.
 */
public class DataObject {

	/** The properties. */
	protected HashMap<String, String> mProperties = new HashMap<String, String>();
	
	/**
	 * Gets the object for key.
	 *
	 * @param fieldName the field name
	 * @return the object for key
	 */
	public String getObjectForKey(String fieldName) {
		return mProperties.get(fieldName);
	}
	
	/**
	 * Sets the object.
	 *
	 * @param value the value
	 * @param key the key
	 */
	public void setObject(String key, String value) {
		// A null or empty value removes the key, so getObjectForKey returns null for it rather
		// than "".
		if (TextUtils.isEmpty(value))
			mProperties.remove(key);
		else
			mProperties.put(key, value);
	}
	
	/**
	 * Gets the data object map.
	 *
	 * @return the data object map
	 */
	public HashMap<String, String> getDataObjectMap () {
		// Returns the backing map itself, so changes made through it change this object.
		return mProperties; 
	}
	
	
}
