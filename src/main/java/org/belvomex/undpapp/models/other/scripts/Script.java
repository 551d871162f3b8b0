package org.belvomex.undpapp.models.other.scripts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import java.util.HashMap;
import java.util.Map;

public abstract class Script {
    public Script() {}
    protected HashMap<String,String> attributesMap;
    public static Script getScriptWithDict(Map<String,String> arg0) throws Exception { return null; }
    public abstract String getType();
    public boolean exec(Activity arg0, View arg1) { return false; }
    public boolean exec(Context arg0, View arg1) { return false; }
    public String expandKey(String arg0) { return null; }
    public String getAttribute(String arg0) { return null; }
    public String getReportingValue() { return null; }
    public void showDialog(Activity arg0, int arg1, Dialog arg2) { }
}
