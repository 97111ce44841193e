/*
 * Wraps an iterator so that it returns only the samples that no filter matches, and it remembers
 * where each returned sample sat in the unfiltered input. hasNext looks ahead and parks the next
 * accepted sample in current, next hands that sample out, and getIndex reports its input position.
 * For this reason getIndex must be called before next for the same element.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.ISample;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class FilterIterator<E extends ISample> implements IndexedIterator<E> {

	private List<IProfilerFilter<E>> filters;

    private Iterator<E> iterator;

    private E current;

    private boolean available = false;

    private int currentIndex = 0;

    private int inputIndex;

    /**
     * The iterator stays null here, so setIterator must be called before iterating.
     */
    public FilterIterator() {
        super();
        this.filters = Collections.emptyList();
    }

    public FilterIterator(Iterator<E> iterator, List<IProfilerFilter<E>> filters) {
        super();
        this.iterator = iterator;
        this.filters = filters;
    }

    public void setIterator(Iterator<E> iterator) {
        this.iterator = iterator;
        this.inputIndex = 0;
        this.available = false;
    }

    public void setFilters(List<IProfilerFilter<E>> filters) {
        this.filters = filters;
    }

    public boolean hasNext() {
        // an element already fetched and not yet returned must not be skipped
        if (available) {
            return true;
        }
        while (iterator.hasNext()) {
            E next = iterator.next();
            if (include(next)) {
                // Example: input a, b, c with b excluded gives a at index 0 and c at index 2.
                currentIndex = inputIndex;
                available = true;
                current = next;
                inputIndex++;
                return true;
            }
            inputIndex++;
        }
        return false;
    }

    private boolean include(E next) {
        for (IProfilerFilter<E> filter : filters) {
            if (filter.match(next)) {
                return false;
            }
        }
        return true;
    }

    public E next() {
        if (!available && !hasNext()) {
            throw new NoSuchElementException();
        }
        available = false;
        return current;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public int getIndex() {
        // After next has been called, this looks ahead again and so reports the index of the
        // following accepted element.
        if (!available && !hasNext()) {
            throw new NoSuchElementException();
        }
        return currentIndex;
    }

}
