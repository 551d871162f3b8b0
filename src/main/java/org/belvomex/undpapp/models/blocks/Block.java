package org.belvomex.undpapp.models.blocks;

import android.view.View;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import org.belvomex.undpapp.AppViewControllerActivity;
import org.belvomex.undpapp.models.other.settings.Setting;

public abstract class Block {
    public Block() {}
    protected HashMap<String,String> mAttributesMap;
    public abstract String getType();
    public abstract Class getSettingClass();
    public String expandKey(String arg0) { return null; }
    public String expandKey(String arg0, String arg1) { return null; }
    public String getAttribute(String arg0) { return null; }
    public List<Setting> getSettings() { return null; }
    public static Set<String> getDataSourcePathsForMap(HashMap<String,String> arg0) { return null; }
    public ArrayList<String> getDataSourcePaths() { return null; }
    public boolean showsDataLoadingIndicator() { return false; }
    public int getDefaultHeight() { return 0; }
    public String getBlockID() { return null; }
    public int getPaddingLeft() { return 0; }
    public int getPaddingTop() { return 0; }
    public int getPaddingRight() { return 0; }
    public int getPaddingBottom() { return 0; }
    public boolean handlesEvent(String arg0) { return false; }
    public void handleEvent(AppViewControllerActivity arg0, String arg1, View arg2) { }
}
