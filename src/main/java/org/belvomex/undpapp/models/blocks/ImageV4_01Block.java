/*
 * Image definition, found by the "imageV4.01" type. With a null setting class, any of its settings
 * become plain Setting objects.
 */
package org.belvomex.undpapp.models.blocks;

import org.belvomex.undpapp.util.Util;

/**
 * An image with an optional caption. The image source expands to a bundled image name, a URL, a
 * file path, a content:// URI or image data.
 */
public class ImageV4_01Block extends Block {
	@Override
	public String getType() {
		return "imageV4.01";
	}

	@Override
	public Class getSettingClass() {
		return null;
	}

	public String getAppearanceAnimation() {
		// The raw attribute, with no template expansion; blank when absent.
		return getAttribute("appearanceAnimation");
	}

	/**
	 * The position, when not null, picks the data row the templates read.
	 */
	public String getCaption(String position) {
		return Util.blankIfNull(expandKey("caption", position));
	}

	public String getImageSource(String position) {
		// Blank when absent, so callers get an empty source rather than null.
		return Util.blankIfNull(expandKey("imageSource", position));
	}
}
