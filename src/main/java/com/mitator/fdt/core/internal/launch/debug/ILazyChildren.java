/*
 * Child input that holds an array of children, readable with or without an update.
 */
package com.mitator.fdt.core.internal.launch.debug;

public interface ILazyChildren<C extends IFDBDebugElement> extends IChildrenInput {
    boolean hasChildren();

    C[] getChildren();


    C[] getChildrenWithoutUpdate();
}
