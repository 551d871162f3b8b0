package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Stand-in for Google's APK expansion zip library (not served here), over java.util.zip: only the
 * member the app calls. The main and patch files sit at the standard expansion path,
 * Android/obb/&lt;package&gt;/main.&lt;version&gt;.&lt;package&gt;.obb (patch.* likewise).
 */
public class APKExpansionSupport {

	/**
	 * Opens the main file of mainVersion and the patch file of patchVersion (a version of 0 or
	 * a missing file is skipped); the patch's entries override the main's. Empty when neither
	 * file is there.
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
			throws IOException {
		String packageName = ctx.getPackageName();
		File root = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
		ArrayList<File> files = new ArrayList<File>();
		addIfExists(files, new File(root, "main." + mainVersion + "." + packageName + ".obb"), mainVersion);
		addIfExists(files, new File(root, "patch." + patchVersion + "." + packageName + ".obb"), patchVersion);
		// When no file qualifies, an empty ZipResourceFile comes back, whereas the library's
		// method returns null.
		return new ZipResourceFile(files);
	}

	private static void addIfExists(ArrayList<File> files, File file, int version) {
		if (version > 0 && file.isFile()) {
			files.add(file);
		}
	}
}
