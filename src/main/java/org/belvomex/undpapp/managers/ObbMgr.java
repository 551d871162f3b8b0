/*
 * Locates the app's main and patch expansion (OBB) files, reads the patch level stored inside
 * each, and asks a server whether a newer patch exists. The single instance builds both paths once
 * in its constructor, then refreshPatchLevel fills the patch URL format, base URL and both levels
 * from the current App. getInstance repeats that refresh while no base URL is known, so an App
 * that appears later is still picked up. The opened zip and the set of entry names are cached
 * lazily.
 */
package org.belvomex.undpapp.managers;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.models.other.App;

public class ObbMgr {
	private static ObbMgr obbMgr;
	private static final String TAG = ObbMgr.class.getSimpleName();
	/**
	 * Filled with root, package, "main" or "patch", version code and package; root /sdcard,
	 * package a.b and version 7 give /sdcard/Android/obb/a.b/main.7.a.b.obb.
	 */
	private static final String expansionStringFormat = "%s/Android/obb/%s/%s.%d.%s.obb";
	private final String OBB_PATCH_PATH;
	public static String OBB_PATH;
	private String patchUrlFormat;
	private int versionCode;
	private static ZipResourceFile zipResourceFile;
	private String expansionDownloadUrl;
	private String originalPatchLevel;
	private String currentPatchLevel;
	private Set<String> mCache;

	public interface PatchCheckListener {
		public void hasNewPatch(boolean hasNewPatch);
	}

	public static ObbMgr getInstance() {
		if (obbMgr == null) {
			obbMgr = new ObbMgr();
		}
		if (obbMgr.getExpansionDownloadUrl() == null) {
			obbMgr.refreshPatchLevel();
		}
		return obbMgr;
	}

	private ObbMgr() {
		try {
			versionCode = AppResource
					.getInstance()
					.getPackageManager()
					.getPackageInfo(AppResource.getInstance().getPackageName(),
							0).versionCode;
		} catch (Exception e) {
			LogMgr.error(App.class.getSimpleName(), e);
			versionCode = -1;
		}
		String packageName = AppResource.getInstance().getPackageName();
		File root = Environment.getExternalStorageDirectory();
		OBB_PATH = String.format(expansionStringFormat, root.toString(),
				packageName, "main", versionCode, packageName);
		OBB_PATCH_PATH = String.format(expansionStringFormat, root.toString(),
				packageName, "patch", versionCode, packageName);
		refreshPatchLevel();
	}

	private void refreshPatchLevel() {
		App app = AppResource.getInstance().getApp();
		if (app != null) {
			// The placeholder becomes the first format slot and a second slot is appended, so
			// base/%patchlevel% turns into base/%s?from=%s.
			patchUrlFormat = app.getExpansionPatchUrl().replace("%patchlevel%",
					"%s");
			patchUrlFormat += "?from=%s";
			expansionDownloadUrl = app.getExpansionBaseUrl();

			File expansion = new File(OBB_PATH);
			if (expansion.exists()) {
				originalPatchLevel = getPatchLevel(true);
				File patch = new File(OBB_PATCH_PATH);
				if (patch.exists()) {
					currentPatchLevel = getPatchLevel(false);
				}
			}
		}
	}

	public String getExpansionDownloadUrl() {
		return expansionDownloadUrl;
	}

	/**
	 * Fills the slots with the current level, or the original when no patch is present, then the
	 * original; current 3 and original 1 give base/3?from=1.
	 */
	public String getPatchDownloadUrl() {
		String patchDownloadLevel = currentPatchLevel == null ? originalPatchLevel
				: currentPatchLevel;
		if (patchDownloadLevel != null) {
			return String
					.format(patchUrlFormat, patchDownloadLevel,
							originalPatchLevel);
		} else {
			return null;
		}
	}

	public String getLocalObbPath() {
		return OBB_PATH;
	}

	public String getLocalObbPatchPath() {
		return OBB_PATCH_PATH;
	}

	/**
	 * Kept in a static field after the first open; the version code is passed as both the main and
	 * the patch version.
	 */
	public ZipResourceFile getAPKExpansionZipFile() throws IOException {
		if (zipResourceFile == null) {
			zipResourceFile = APKExpansionSupport.getAPKExpansionZipFile(
					AppResource.getInstance(), versionCode, versionCode);
		}
		return zipResourceFile;
	}

	/**
	 * An open failure in populateList still leaves an empty set, so later calls return false
	 * without retrying.
	 */
	public boolean contains(String filename) {
		if (mCache == null) {
			populateList();
		}
		return mCache.contains(filename);
	}

	public boolean downloadObb(App app, Handler handler) {
		boolean result = false;

		if (app != null && app.usesExpansionFile()) {
			File expPath = new File(OBB_PATH);

			if (!expPath.exists() || expPath.length() != app.getExpansionBaseSize()) {

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					expPath.mkdirs();
					File folder = new File(OBB_PATH.substring(0,
							OBB_PATH.lastIndexOf("/")));
					for (File item : folder.listFiles()) {
						item.delete();
					}
				}
				// Sent whether or not storage was mounted; the method returns true only in this
				// branch.
				Message msg = new Message();
				msg.what = 54;
				handler.sendMessage(msg);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Without an original level the listener is called at once on the caller's thread; otherwise
	 * it is called from a new background thread.
	 */
	public void checkIfNewPatchAvailable(final PatchCheckListener listener) {
		refreshPatchLevel();
		if (originalPatchLevel == null) {
			listener.hasNewPatch(false);
		} else {
			new Thread() {
				@Override
				public void run() {
					String patchDownloadUrl = getPatchDownloadUrl();
					if (patchDownloadUrl == null) {
						listener.hasNewPatch(false);
						LogMgr.error(TAG,
								"Patch DownloadUrl can't be retrieved");
					} else {
						try {
							URL url = new URL(patchDownloadUrl);
							HttpURLConnection con = (HttpURLConnection) url
									.openConnection();
							con.setRequestProperty("Accept-Encoding", "");
							con.setRequestMethod("HEAD");
							int statusCode = con.getResponseCode();
							con.disconnect();
							// Only a 302 reply to the HEAD request counts as a new patch; any
							// other status or any exception reports false.
							listener.hasNewPatch(statusCode == HttpURLConnection.HTTP_MOVED_TEMP);
						} catch (Exception e) {
							listener.hasNewPatch(false);
							LogMgr.error(TAG, e);
						}
					}
				}
			}.start();
		}
	}

	private String getPatchLevel(boolean isOriginal) {
		// A patch version of 0 opens only the main file, otherwise the patch file for this version
		// code is included.
		int patchLevel = isOriginal ? 0 : versionCode;
		Scanner scanner = null;
		try {
			ZipResourceFile zipFile = APKExpansionSupport
					.getAPKExpansionZipFile(AppResource.getInstance(),
							versionCode, patchLevel);
			InputStream inputStream = zipFile.getInputStream("patchlevel.txt");
			scanner = new Scanner(inputStream);
			return scanner.useDelimiter("\\A").next();
		} catch (IOException e) {
			LogMgr.error(TAG, e);
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}
		return null;
	}

	private void populateList() {
		if (mCache == null) {
			mCache = new HashSet<String>();
		}
		try {
			ZipResourceFile expansionFile = APKExpansionSupport
					.getAPKExpansionZipFile(AppResource.getInstance(),
							versionCode, versionCode);

			ZipResourceFile.ZipEntryRO[] entries = expansionFile.getAllEntries();
			for (int i = 0; i < entries.length; i++) {
				ZipResourceFile.ZipEntryRO entry = entries[i];
				mCache.add(entry.mFileName);
			}
		} catch (IOException e) {
			LogMgr.error(TAG, e);
		}
	}
}
