/*
 * Predicate over elements; FilterIterator drops each element for which it returns true.
 */
package com.mitator.fdt.core.profiler.model.statistic;

public interface IProfilerFilter<E> {

    boolean match(E element);

}
