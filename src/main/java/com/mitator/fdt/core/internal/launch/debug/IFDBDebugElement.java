/*
 * An Eclipse debug element narrowed to an FDB debug target that carries an element kind, an opaque
 * identifier and a settable suspend count. It also has hooks to report structure updates and to
 * fire change events with a detail code.
 */
package com.mitator.fdt.core.internal.launch.debug;

import com.mitator.fdt.core.launch.debug.IFDBDebugTarget;

import org.eclipse.debug.core.model.IDebugElement;

public interface IFDBDebugElement extends IDebugElement {
    IFDBDebugTarget getDebugTarget();

    IFDBElementKind getKind();

    Object getID();

    void setSuspendCount(int suspendCount);

    int getSuspendCount();

    void structureUpdated();

    void fireChangeEvent(int detail);
}
