/*
 * Text column showing each sample's package name, stored and compared as strings by
 * StringColumnModel.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.ISample;

public class PackageColumnModel<E extends ISample> extends StringColumnModel<E> {

    protected String getStringOf(E element) {
        return element.getPackageName();
    }

    public String getName() {
        return "Package";
    }

}
