/*
 * Returns null as the setting class, so the settings of every stack layout block are built as
 * plain Setting objects.
 */
package org.belvomex.undpapp.models.blocks;

/**
 * Base of the stack layout blocks; each subclass names its own type.
 */
public abstract class LinearLayoutBlock extends Block {

    @Override
    public Class getSettingClass() {
        return null;
    }
}
