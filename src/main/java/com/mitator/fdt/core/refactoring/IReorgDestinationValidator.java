/*
 * Decides whether a container may receive moved elements.
 */
package com.mitator.fdt.core.refactoring;

import org.eclipse.core.resources.IContainer;

public interface IReorgDestinationValidator {
	public boolean isValidDestination(IContainer container);
}
