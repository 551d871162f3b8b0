/*
 * Exposes the "selector" block's match expression and default block name as strings from expandKey
 * passed through Util.blankIfNull, and declares SelectorSetting as its setting class.
 */
package org.belvomex.undpapp.models.blocks;

import org.belvomex.undpapp.models.other.settings.SelectorSetting;
import org.belvomex.undpapp.util.Util;

public class SelectorBlock extends Block {
    @Override
    public String getType() {
        return "selector";
    }

    @Override
    public Class<SelectorSetting> getSettingClass() {
        return SelectorSetting.class;
    }

    public String getMatchExpression() {
        return Util.blankIfNull(expandKey("matchExpression"));
    }

    public String getDefaultBlock() {
        return Util.blankIfNull(expandKey("defaultBlock"));
    }
}
