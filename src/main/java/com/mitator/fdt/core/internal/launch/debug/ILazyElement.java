/*
 * Holds one element that can be offered, checked as dirty for a state, and fetched.
 */
package com.mitator.fdt.core.internal.launch.debug;

public interface ILazyElement<E> {
    E getElement(int state);

    boolean isDirty(int state);

    void offerElement(E element);

    E getElementWithoutUpdate();
}
