/*
 * Remote query settings give images for normal and selected states, a name, a value, a key and a
 * path. Each is expanded but, unlike most sibling settings, returned without Util.blankIfNull.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

public class RemoteQuerySetting extends Setting
{
	public RemoteQuerySetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}
	
	public String getImage()
	{ 
		return expandKey("image"); 
	}
	
	public String getSelectedImage()
	{ 
		return expandKey("selectedImage"); 
	}
	
	public String getName()
	{ 
		return expandKey("name"); 
	}
	
	public String getValue()
	{ 
		return expandKey("value"); 
	}
	
	public String getKey()
	{ 
		return expandKey("key"); 
	}
	
	public String getPath()
	{ 
		return expandKey("path"); 
	}
}
