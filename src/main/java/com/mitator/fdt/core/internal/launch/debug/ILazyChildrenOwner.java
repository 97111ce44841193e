/*
 * Debug element that owns children of type C: it orders them by an integer kind and exposes a
 * guard, its child input, a status handler and an availability flag. It also gets callbacks for
 * new, added and flushed children.
 */
package com.mitator.fdt.core.internal.launch.debug;

import com.mitator.fdt.core.launch.debug.IDebugStatusHandler;

public interface ILazyChildrenOwner<C> extends IFDBDebugElement {
    void orderChildren(int kind);

    void contentChanged();

    boolean childrenGuard();

    IChildrenInput getChildrenInput();

    IDebugStatusHandler getDebugStatusHandler();

    void newChildren();

    void addedChild(C child);

    void childrenFlushed();

    boolean isAvailable();
}
