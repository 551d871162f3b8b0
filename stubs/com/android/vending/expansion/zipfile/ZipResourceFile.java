package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for Google's APK expansion zip library (not served here), over java.util.zip: the
 * entries of several zip files as one, a later file's entry overriding an earlier one's.
 */
public class ZipResourceFile {

	public static final class ZipEntryRO {
		public String mFileName;
		final ZipFile mZipFile;

		ZipEntryRO(ZipFile zipFile, String fileName) {
			mZipFile = zipFile;
			mFileName = fileName;
		}
	}

	private final LinkedHashMap<String, ZipEntryRO> mEntries = new LinkedHashMap<String, ZipEntryRO>();

	ZipResourceFile(List<File> files) throws IOException {
		for (File file : files) {
			ZipFile zipFile = new ZipFile(file);
			for (ZipEntry entry : Collections.list(zipFile.entries())) {
				mEntries.put(entry.getName(), new ZipEntryRO(zipFile, entry.getName()));
			}
		}
	}

	/**
	 * Null when no file holds the entry.
	 */
	public InputStream getInputStream(String assetPath) throws IOException {
		ZipEntryRO entry = mEntries.get(assetPath);
		return entry == null ? null : entry.mZipFile.getInputStream(entry.mZipFile.getEntry(assetPath));
	}

	public ZipEntryRO[] getAllEntries() {
		return mEntries.values().toArray(new ZipEntryRO[0]);
	}
}
