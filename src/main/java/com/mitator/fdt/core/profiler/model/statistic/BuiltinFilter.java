/*
 * Matches a sample whose filter bitmask shares at least one bit with the configured mask, and
 * FilterIterator drops each sample that matches.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.ISample;

public class BuiltinFilter<E extends ISample> implements IProfilerFilter<E> {

    private int flag = 0;

    public BuiltinFilter(int flag) {
        this.flag = flag;
    }

    public void addFlag(int flag) {
        this.flag |= flag;
    }

    public boolean match(E element) {
        int filterFlag = element.getFilterFlag();
        // Example: mask 0b0110 and sample flag 0b0100 give 4, which is a match.
        if ((filterFlag & flag) > 0) {
            return true;
        }

        return false;
    }

}
