/*
 * Image block of type "imageV4.20". Its appearanceAnimation attribute is compared
 * case-insensitively, and "none" becomes null; any other value is returned as a name or turned
 * into an Animation by AnimUtils.
 */
package com.es.customblocks.image.v420;

import android.view.animation.Animation;

import org.belvomex.undpapp.models.blocks.ImageV4_01Block;
import org.belvomex.undpapp.util.AnimUtils;

public class ImageBlock extends ImageV4_01Block {

	@Override
	public String getType() {
		return "imageV4.20";
	}
	
	@Override
	public String getAppearanceAnimation() {
		return getAttribute("appearanceAnimation").equalsIgnoreCase("none") ? null : 
			 getAttribute("appearanceAnimation");
	}
	
	public Animation getAnimation() {
		return getAttribute("appearanceAnimation").equalsIgnoreCase("none") ? null : 
			 AnimUtils.getTransitionAnimation(getAttribute("appearanceAnimation"));
	}
}
