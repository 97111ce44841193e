/*
 * Text column showing each sample's class name, stored and compared as strings by
 * StringColumnModel.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.ISample;

public class ClassColumnModel<E extends ISample> extends StringColumnModel<E> {

    protected String getStringOf(E element) {
		return element.getClassName();
	}

	public String getName() {
		return "Class";
	}

}
