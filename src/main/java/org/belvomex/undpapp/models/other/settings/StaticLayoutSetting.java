package org.belvomex.undpapp.models.other.settings;

import java.util.HashMap;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.util.Util;

/**
 * Numeric getters return -1 when the key is absent, and the -1 is never scaled. A present value
 * goes through Util.zeroIfNotValid, and dimensions are then scaled with getScaledDimension.
 */
public class StaticLayoutSetting extends Setting {
	
	/**
	 * Constructor
	 * @param attributesMap  Attributes map
	 */
	public StaticLayoutSetting(HashMap<String, String> attributesMap) {
		super(attributesMap);
	}
	
	/**
	 * @return  Block ID, or null if unavailable
	 */
	public String getBlockId() {
		// An empty string is returned as it is, unlike in StaticLayoutV04_01Setting.
		return expandKey("block");
	}
	
	/**
	 * @return  Instance, or -1 if unavailable
	 */
	public int getInstance() {
		return null == expandKey("instance") ? -1 : Util.zeroIfNotValid(expandKey("instance"));
	}
	
	/**
	 * @return  Cell width, or -1 if unavailable
	 */
	public int cellWidth() {
		return null == expandKey("cellWidth") ? -1 : AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("cellWidth")));
	}
	
	/**
	 * @return  Cell height, or -1 if unavailable
	 */
	public int cellHeight() {
		return null == expandKey("cellHeight") ? -1 : AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("cellHeight")));
	}
	
	/**
	 * @return  Top offset, or -1 if unavailable
	 */
	public int topOffset() {
		return null == expandKey("edgeConstraintsTop") ? -1 : AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("edgeConstraintsTop")));
	}
	/**
	 * @return  Left offset, or -1 if unavailable
	 */
	public int leftOffset() {
		return null == expandKey("edgeConstraintsLeft") ? -1 : AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("edgeConstraintsLeft")));
	}
	/**
	 * @return  Right offset, or -1 if unavailable
	 */
	public int rightOffset() {
		return null == expandKey("edgeConstraintsRight") ? -1 : AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("edgeConstraintsRight")));
	}
	/**
	 * @return  Bottom offset, or -1 if unavailable
	 */
	public int bottomOffset() {
		return null == expandKey("edgeConstraintsBottom") ? -1 : AppResource.getInstance().getScaledDimension(Util.zeroIfNotValid(expandKey("edgeConstraintsBottom")));
	}
	
	/*
	 * The amount of X rotation specified will be brought into the 0-360 degree range 
	 * in the case a fully-qualified 0-360 rotation value is not provided
	 * e.g. -45 will become 315, 390 will become 30
	 */
	/**
	 * @return  X rotation, in degrees
	 */
	public int getRotateX() {
		// Rotations have no -1 sentinel, so a missing key is passed straight to
		// Util.zeroIfNotValid.
		return cleanAngle(Util.zeroIfNotValid(expandKey("rotateX")));		
	}
	/**
	 * @return  Y rotation, in degrees
	 */
	public int getRotateY() {
		return cleanAngle(Util.zeroIfNotValid(expandKey("rotateY")));
	}
	/**
	 * @return  Z rotation, in degrees
	 */
	public int getRotateZ() {
		return cleanAngle(Util.zeroIfNotValid(expandKey("rotateZ")));
	}
	
	/*
	 * Brings any number, positive or negative into the 0-360 range
	 */
	private int cleanAngle(int angle) {
		// Java's % keeps the sign of the dividend, so -45 % 360 is -45 and adding 360 gives 315.
		// 390 gives 30 and -360 gives 0, so the result is always 0 to 359.
		int ret = angle % 360;
		if(ret < 0) {
			ret += 360;
		}
		return ret;
	}
	
	/**
	 * @return  Perspective depth, or -1 if unavailable
	 */
	public int perspectiveDepth() {
		// Depth is not scaled, unlike the cell sizes and offsets.
		return null == expandKey("perspectiveDepth") ? -1 : Util.zeroIfNotValid(expandKey("perspectiveDepth"));
	}
	
}
