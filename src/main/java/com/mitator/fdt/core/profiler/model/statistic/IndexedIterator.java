/*
 * Iterator that also reports where its pending element sits in the underlying input.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import java.util.Iterator;

public interface IndexedIterator<E> extends Iterator<E> {

    int getIndex();

}
