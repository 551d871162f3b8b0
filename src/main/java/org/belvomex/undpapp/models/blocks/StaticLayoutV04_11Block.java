/*
 * Changes only the type, to "canvasV4.11", and inherits StaticLayoutV04_01Setting and the centered
 * flag.
 */
package org.belvomex.undpapp.models.blocks;

public class StaticLayoutV04_11Block extends StaticLayoutV04_01Block{
    @Override
    public String getType() {
        return "canvasV4.11";
    }

}
