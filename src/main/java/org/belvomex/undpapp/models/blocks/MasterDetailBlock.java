/*
 * Master-detail definition, found by the "masterDetail" type. It names its two child blocks by ID,
 * both expanded from templates and blank when absent, and it has no setting class.
 */
package org.belvomex.undpapp.models.blocks;

import org.belvomex.undpapp.util.Util;

/**
 * Shows a master block beside a detail block; the master can be hidden and shown again.
 */
public class MasterDetailBlock extends Block {
	@Override
	public String getType() {
		return "masterDetail";
	}

	@Override
	public Class getSettingClass() {
		return null;
	}

	public String getMasterBlockID() {
		return Util.blankIfNull(expandKey("masterBlock"));
	}

	public String getDetailBlockID() {
		return Util.blankIfNull(expandKey("detailBlock"));
	}

	/**
	 * Percent of the screen or scaled dp; 0 (not given) lets the master take its own width.
	 */
	public int getMasterWidth() {
		return Util.getWidth(expandKey("masterWidth"));
	}
}
