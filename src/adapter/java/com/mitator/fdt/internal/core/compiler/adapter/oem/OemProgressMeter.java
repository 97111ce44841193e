/*
 * Passes the start, end and percentage calls of the SDK compiler straight to the launch core's
 * meter, in the order the SDK makes them.
 */
package com.mitator.fdt.internal.core.compiler.adapter.oem;

import com.mitator.fdt.core.launch.compile.IProgressMeter;

import flex2.tools.oem.ProgressMeter;

/**
 * Passes the SDK compiler's progress to the launch core.
 */
public class OemProgressMeter implements ProgressMeter {

	private final IProgressMeter meter;

	public OemProgressMeter(IProgressMeter meter) {
		this.meter = meter;
	}

	public void start() {
		meter.start();
	}

	public void end() {
		meter.end();
	}

	public void percentDone(int n) {
		meter.percentDone(n);
	}
}
