package com.mitator.fdt.core.refactoring;

/**
 * Asks for a new target created under a destination, plus the label for the button that triggers
 * it.
 */
public interface ICreateTargetQuery {
	Object getCreatedTarget(Object destination);
	String getNewButtonLabel();
}
