/*
 * Child input that holds a single child, readable with or without an update.
 */
package com.mitator.fdt.core.internal.launch.debug;

public interface ILazyChild<C> extends IChildrenInput {
    C getChild();

    C getChildWithoutUpdate();
}
