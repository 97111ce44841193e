/*
 * Matches a sample whose package is one of the listed packages or lies beneath one of them, which
 * makes FilterIterator drop it.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.ISample;

public class ExcludedPackageFilter<E extends ISample> implements IProfilerFilter<E> {

    private String[] packages;

    public ExcludedPackageFilter(String[] packages) {
        this.packages = packages;
    }

    public boolean match(E element) {
        String elementPackageName = element.getPackageName();
        int elementPackageNameLength = elementPackageName.length();
        for (String packageName : packages) {
            if (elementPackageName.startsWith(packageName)) {
                int len = packageName.length();
                // A prefix match counts only at a package boundary: with java.util listed,
                // java.util and java.util.concurrent match but java.utilities does not.
                if (len == elementPackageNameLength
                        || elementPackageName.charAt(len) == '.') {
                    return true;
                }
            }
        }
        return false;
    }

}
