/*
 * Text column titled Source Unit that shows each sample's class name, as ClassColumnModel does.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.ISample;

public class SourceUnitColumnModel<E extends ISample> extends StringColumnModel<E> {

    protected String getStringOf(E element) {
		return element.getClassName();
	}

	public String getName() {
		return "Source Unit";
	}

}
