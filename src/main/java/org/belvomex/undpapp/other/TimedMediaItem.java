/*
 * Describes one timed media item as a variable-to-value map plus in and out trigger points, which
 * TimedMediaItemList compares against a playback time.
 */
package org.belvomex.undpapp.other;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores the media items data such as 
 * 1. Variable and its value
 * 2. Trigger point In
 */
public class TimedMediaItem {
	private Map<String, String> mVarAndValueMap = new HashMap<String, String>();
	private int triggerPtIn;
	private int triggerPtOut;

	/**
	 * Returns the backing map itself, so edits made by a caller change this item.
	 */
	public Map<String, String> getVarValueMap() {
		return mVarAndValueMap;
	}

	public void addVarValue(String var, String value) {
		this.mVarAndValueMap.put(var, value);
	}

	public int getTriggerPtIn() {
		return triggerPtIn;
	}

	public void setTriggerPtIn(int triggerPt) {
		this.triggerPtIn = triggerPt;
	}

	public int getTriggerPtOut() {
		return triggerPtOut;
	}

	public void setTriggerPtOut(int triggerPtOut) {
		this.triggerPtOut = triggerPtOut;
	}
}
