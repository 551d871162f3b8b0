/*
 * Finds bundled images for the names the definition uses: getResourceId maps a name to a drawable
 * id, and getDBImage decodes an image stored as base64 text.
 */
package org.belvomex.undpapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.managers.LogMgr;
import org.belvomex.undpapp.models.other.scripts.ESImageMap;

/**
 * The app's bundled images, found by the names the definition uses.
 */
public class AppImage {

	private static final String TAG = AppImage.class.getSimpleName();

	/**
	 * The drawable of that image name (mapped through ESImageMap, extension dropped), or -1.
	 */
	public static int getResourceId(String imageName) {
		String fileName = ESImageMap.ImageNameToFileNameMap.get(imageName);
		if (fileName == null) fileName = imageName;
		int dot = fileName.lastIndexOf('.');
		// dot > 0 keeps a name that starts with a dot whole. For example, "logo.png" looks up
		// drawable logo, and getIdentifier's 0 for a name with no drawable becomes -1.
		if (dot > 0) fileName = fileName.substring(0, dot);
		AppResource app = AppResource.getInstance();
		int id = app.getResources().getIdentifier(fileName, "drawable", app.getPackageName());
		return id == 0 ? -1 : id;
	}

	/**
	 * The bitmap of image data stored in a database as base64 text, or null.
	 */
	public static Bitmap getDBImage(String imageData) {
		try {
			byte[] bytes = Base64.decode(imageData, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			LogMgr.warn(TAG, e);
			return null;
		}
	}
}
