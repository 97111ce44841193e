/*
 * Internal value that can choose a value presenter and record whether it changed.
 */
package com.mitator.fdt.core.internal.launch.debug;

public interface IFDBObjectValue extends IFDBInternValue {
    void choseValuePresenter();

    void setHasChanged(boolean hasChanged);
}
