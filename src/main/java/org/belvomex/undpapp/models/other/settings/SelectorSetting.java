/*
 * Selector settings pairing a match value with a block id, both expanded and passed through
 * Util.blankIfNull.
 */
package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

import org.belvomex.undpapp.util.Util;

public class SelectorSetting extends Setting
{
	public SelectorSetting(HashMap<String, String> attributesMap) 
	{
		super(attributesMap);
	}
	
	public String getMatchValue()
	{
		return Util.blankIfNull(expandKey("matchValue"));
	}
	
	public String getBlockID()
	{
		return Util.blankIfNull(expandKey("block"));
	}
}
