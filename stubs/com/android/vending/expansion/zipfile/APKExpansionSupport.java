package com.android.vending.expansion.zipfile;

import android.content.Context;
import java.io.IOException;

public class APKExpansionSupport {
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException { return null; }
}
