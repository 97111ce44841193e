/*
 * Commands with fixed numeric codes 0 to 10, in declaration order, read through getCommand.
 */
package com.mitator.fdt.core.profiler.socket;

public enum Request {
	TERMINATE(0),
	SUSPEND_SYSTEM(1), 
	RESUME_SYSTEM(2), 
	GC(3),
	TOTAL_MEMORY(4),
	ENABLE_MEMORY_PROFILING(5), 
	ENABLE_PERFORMANCE_PROFILING(6),
	COLLECT_STACK_DATA(7),
	COLLECT_MEMBERS(8),
	COLLECT_INVOCATION_COUNTS(9), 	
	RESTART(10);
	
	private final int id;
	
	Request(int id) {
		this.id = id;
	}
	
	public int getCommand() {
		return id;
	}
}
