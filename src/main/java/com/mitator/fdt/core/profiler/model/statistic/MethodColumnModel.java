/*
 * Text column showing each merged CPU sample's method name, stored and compared as strings by
 * StringColumnModel.
 */
package com.mitator.fdt.core.profiler.model.statistic;

import com.mitator.fdt.core.profiler.model.sample.MergedCPUSample;

public class MethodColumnModel extends StringColumnModel<MergedCPUSample> {

	@Override
	protected String getStringOf(MergedCPUSample element) {
		return element.getMethodName();
	}

	public String getName() {
		return "Method";
	}

}
