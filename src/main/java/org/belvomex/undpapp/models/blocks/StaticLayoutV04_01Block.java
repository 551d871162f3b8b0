/*
 * Reports the type "canvasV4.1" and StaticLayoutV04_01Setting as its setting class, and keeps the
 * centered flag from StaticLayoutBlock.
 */
package org.belvomex.undpapp.models.blocks;

import org.belvomex.undpapp.models.other.settings.StaticLayoutV04_01Setting;

public class StaticLayoutV04_01Block extends StaticLayoutBlock {
    @Override
    public String getType() {
        return "canvasV4.1";
    }

    @Override
    public Class getSettingClass() {
        return StaticLayoutV04_01Setting.class;
    }

}
