/*
 * Checked exception carrying only a message, raised by ProjectTypeReader for an SDK range whose
 * bounds are out of order.
 */
package com.mitator.fdt.internal.core.preferences.projectType;

public class ProjectTypeReaderExcpetion extends Exception {

	public ProjectTypeReaderExcpetion(String message) {
		super(message);
	}

}
