/*
 * Reuses the tab bar rules for the "tabs" block with TabSetting settings. The selection comes from
 * a shared dictionary value instead, and button spacing is dropped to 0 in a lite app.
 */
package org.belvomex.undpapp.models.blocks;

import org.belvomex.undpapp.AppResource;
import org.belvomex.undpapp.managers.DictMgr;
import org.belvomex.undpapp.models.other.settings.TabSetting;
import org.belvomex.undpapp.util.Util;

public class TabsBlock extends TabBarBlock {
    @Override
    public String getType() {
        return "tabs";
    }

    @Override
    public Class getSettingClass() {
        return TabSetting.class;
    }

    @Override
    public int getSelectedButton() {
        int selectedIndex = Util.zeroIfNotValid(DictMgr.getInstance().getDictValueForKey("_tabsSelectedIndex"));
        // A 0 from Util.zeroIfNotValid is turned into 1, so index 0 is never returned.
        if (selectedIndex == 0) {
            selectedIndex = 1;
        }
        return selectedIndex;
    }

    @Override
    public int getButtonSpacing() {
        return AppResource.getInstance().getApp().isLiteApp() ? 0 : super.getButtonSpacing();
    }
}
