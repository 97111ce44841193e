/*
 * Base for samples: a capture time and the stack array kept as passed, both read-only.
 */
package com.mitator.fdt.core.profiler.model.sample;

public class Sample {

	protected final long time;

	protected final StackFrame[] stack;

	public Sample(long time, StackFrame[] stack) {
		this.time = time;
		this.stack = stack;
	}

	public long getTime() {
		return time;
	}

	public StackFrame[] getStack() {
		return stack;
	}

}
