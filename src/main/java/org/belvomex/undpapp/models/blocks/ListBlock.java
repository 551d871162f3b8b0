package org.belvomex.undpapp.models.blocks;

/**
 * Base of the list blocks; each subclass names its own type and setting class.
 */
public abstract class ListBlock extends Block {
}
