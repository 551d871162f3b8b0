/*
 * Describes the "staticLayout" block, whose settings use StaticLayoutSetting and whose only extra
 * attribute is the "centered" flag, read through expandKey and Util.getBool.
 */
package org.belvomex.undpapp.models.blocks;

import org.belvomex.undpapp.models.other.settings.StaticLayoutSetting;
import org.belvomex.undpapp.util.Util;

public class StaticLayoutBlock extends Block {
    @Override
    public String getType() {
        return "staticLayout";
    }

    @Override
    public Class<StaticLayoutSetting> getSettingClass() {
        return StaticLayoutSetting.class;
    }

    public boolean isCentered() {
        return Util.getBool(expandKey("centered"));
    }

}
