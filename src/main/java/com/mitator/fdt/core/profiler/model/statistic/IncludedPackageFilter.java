/*
 * Matches samples whose package lies outside every listed package, so FilterIterator keeps only
 * the samples in or below the listed packages.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.ISample;

public class IncludedPackageFilter<E extends ISample> implements IProfilerFilter<E> {

    private String[] packages;

    public IncludedPackageFilter(String[] packages) {
        this.packages = packages;
    }

    public boolean match(E element) {
        String elementPackageName = element.getPackageName();
        int elementPackageNameLength = elementPackageName.length();
        for (String packageName : packages) {
            if (elementPackageName.startsWith(packageName)) {
                int len = packageName.length();
                // The same boundary rule applies as a prefix: com.a covers com.a and com.a.b but
                // not com.ab.
                if (len == elementPackageNameLength
                        || elementPackageName.charAt(len) == '.') {
                    return false;
                }
            }
        }
        // With an empty list nothing matches, so in that case this filter removes no sample.
        if (packages.length > 0) {
            return true;
        }
        return false;
    }

}
