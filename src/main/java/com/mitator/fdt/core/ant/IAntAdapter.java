package com.mitator.fdt.core.ant;

/**
 * Adapter that executes an Ant task with the given arguments.
 */
public interface IAntAdapter 
{
	/**
	 * args are passed through as given to the task.
	 */
	void execute(String[] args);
}
