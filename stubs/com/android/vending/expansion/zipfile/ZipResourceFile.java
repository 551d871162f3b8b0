package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;

public class ZipResourceFile {
    public static final class ZipEntryRO { public String mFileName; }
    public InputStream getInputStream(String assetPath) throws IOException { return null; }
    public ZipEntryRO[] getAllEntries() { return new ZipEntryRO[0]; }
}
