/*
 * Turns one image path into an image-loader URI, checking in order: an existing scheme, an
 * absolute path, a copy in the app's documents, then the bundled assets.
 */
package org.belvomex.undpapp.util;

import android.content.Context;

import java.io.File;

import org.belvomex.undpapp.AppResource;

/**
 * Turns the definition's image paths into the URIs that the image loader reads.
 */
public class BitmapUtil {

	/**
	 * A file path or a file of the app's documents becomes a "file://" URI, another name an
	 * asset's "assets://" URI; null when the path already has a scheme.
	 */
	public static String getImagePathForImageLoader(Context context, String imagePath) {
		if (imagePath.contains("://")) return null;
		if (imagePath.startsWith("/")) return "file://" + imagePath;
		File file = new File(AppResource.getDocumentsAppPathForFile(imagePath));
		return file.exists() ? "file://" + file.getAbsolutePath() : "assets://" + imagePath;
	}
}
