/*
 * One CPU stack sample whose method and name parts come from its top frame, stack[0], with
 * fallbacks when the stack is empty.
 */
package com.mitator.fdt.core.profiler.model.sample;

public class CPUSample extends Sample {

	private long endTime;
	private final String method;

	public CPUSample(long time, StackFrame[] stack) {
		super(time, stack);
		// Until setEndTime is called, getDuration returns 1000.
		this.endTime = time + 1000;
		if (stack.length > 0) {
			this.method = stack[0].rawMethod;
		} else {
			this.method = "none";
		}
	}

	public String getRawMethod() {
		return method;
	}

	public void setEndTime(long time) {
		this.endTime = time;
	}
	
	public int getDuration() {
		return (int)(endTime - time);
	}
	
	public String[] getParts() {
		if (stack.length > 0) {
			return stack[0].getNameParts();
		} else {
			// An empty stack gives three empty parts, in the same method, class, package order.
			return new String[] { "", "", "" };
		}
	}

}
