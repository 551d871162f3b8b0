/*
 * Base for every settings class here. It holds one attribute map and reads values from it either
 * raw with getAttribute, or through Template.expand with expandKey and the typed helpers built on
 * it. It also reports its tracking type and id for EventHandler, collects the data source paths
 * its attributes name, and reads badge settings. Subclasses add accessors for their own keys and
 * may add paths to the set that getDataSourcePaths returns.
 */
package org.belvomex.undpapp.models.other.settings;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.belvomex.undpapp.models.blocks.Block;
import org.belvomex.undpapp.models.other.DataSourcePath;
import org.belvomex.undpapp.models.other.EventHandler;
import org.belvomex.undpapp.models.other.FontSpec;
import org.belvomex.undpapp.util.Template;
import org.belvomex.undpapp.util.Util;

public class Setting extends EventHandler {
	/**
	 * Matches tokens such as "[[nds:/items/title]]", capturing the first two path segments,
	 * "items/title"; the leading slash is optional.
	 */
	private static final Pattern pattern = Pattern.compile("\\[\\[nds:/?([^/]+/[^/]+)[^]]*\\]\\]");
	
	/**
	 * Kept by reference, not copied, so putAttribute and the caller share changes.
	 */
	protected HashMap<String, String> attributesMap;

	public Setting(HashMap<String, String> attributesMap) {
		this.attributesMap = attributesMap;
	}
	
	public String getAttribute(String attrName) {
		return Util.blankIfNull(attributesMap.get(attrName));
	}
	
	public void putAttribute(String attrName, String attrValue) {
		attributesMap.put(attrName, attrValue);
	}
	
	@Override
	public String getTrackingType() {
		return "s";
	}
	
	@Override
	public String getTrackingID() {
		return getSettingID();
	}
	
	public String getSettingID(){
		return attributesMap.get("id");
	}
	
	public int getInstance() {
		// Integer.parseInt throws NumberFormatException when "instance" is missing or not a
		// number.
		return Integer.parseInt(attributesMap.get("instance"));
	}
	
	protected String expandKey(String key) {
		return Template.expand(attributesMap.get(key));
	}
	
	protected boolean expandBool(String key) {
		return Util.getBool(expandKey(key));
	}

	protected int expandColor(String key) { return Util.parseColor(expandKey(key)); }

	protected FontSpec expandFontSpec(String key) {
		String font = expandKey(key);
		// Returns null when the expansion is null, instead of building a FontSpec from it.
		return font != null ? new FontSpec(font) : null;
	}
	
	public Set<String> getDataSourcePaths() {
		// Subclasses add to this set, so it must be mutable.
		return Block.getDataSourcePathsForMap(attributesMap);
	}
	
	public Set<String> getNonDependentDataSourcePaths() {
		Set<String> paths = new HashSet<String>();
		// One Matcher is created for the first value and reset for each later one.
		Matcher myMatcher = null;

		for (String value : attributesMap.values()) {
			if ( myMatcher == null ) 
				myMatcher = pattern.matcher(value);
			else
				myMatcher.reset(value);
			
			while (myMatcher.find()) {
				if (myMatcher.groupCount() == 1) {
					paths.add(myMatcher.group(1));
				}
			}
		}

		return paths;
	}
	
	@Override
	public String getDescription() {
		String desc = getClass().getSimpleName();
		
		// Produces, for example, DialogSetting caption="Hi" followed by the parent's text; key
		// order follows the HashMap.
		for (String key : attributesMap.keySet())
			desc += " " + key + "=\"" + attributesMap.get(key) + "\"";
		
		return desc + super.getDescription();
	}
	
	//--------------------------------------
	// BADGING
	public String getBadgeFormatExpression() {
		// Read raw, not expanded, so the nds token stays in place for getBadgeDataSourcePath.
		return getAttribute("badgeValue");
	}

	public DataSourcePath getBadgeDataSourcePath() {
		DataSourcePath path = null;

		String expr = getBadgeFormatExpression();
		// The path is the first one that badgeValue names. Returns null when badgeValue is empty or
		// names no path.
		if (!TextUtils.isEmpty(expr)) {
			Matcher matcher = pattern.matcher(expr);
			if (matcher.find())
				path = new DataSourcePath(matcher.group(1));
		}

		return path;
	}	

    public String getBadgeBackgroundImage(){ return expandKey("badgeBackgroundImage"); }
    
    public int getBadgePositionTop() {
    	String pos = expandKey("badgePositionTop");
    	// An empty value gives -1, which keeps an unset side apart from an explicit 0; the other
    	// three sides follow the same rule.
    	return TextUtils.isEmpty(pos) ? -1 : Util.zeroIfNotValid(pos);
    }
    
    public int getBadgePositionLeft() {
    	String pos = expandKey("badgePositionLeft");
    	return TextUtils.isEmpty(pos) ? -1 : Util.zeroIfNotValid(pos);
    }
    
    public int getBadgePositionBottom() {
    	String pos = expandKey("badgePositionBottom");
    	return TextUtils.isEmpty(pos) ? -1 : Util.zeroIfNotValid(pos);
    }
    
    public int getBadgePositionRight() {
    	String pos = expandKey("badgePositionRight");
    	return TextUtils.isEmpty(pos) ? -1 : Util.zeroIfNotValid(pos);
    }

    public FontSpec getBadgeFontSpec(){ return new FontSpec(expandKey("badgeFontSpec")); }
    // END BADGING
}
