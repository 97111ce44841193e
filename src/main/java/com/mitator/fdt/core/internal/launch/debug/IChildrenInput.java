/*
 * Accepts child debug elements one at a time, with calls to start input for an integer kind and to
 * flush.
 */
package com.mitator.fdt.core.internal.launch.debug;

public interface IChildrenInput {
    void flushChildren();

    void addChild(IFDBDebugElement child);

    void startChildrenInput(int kind);
}
