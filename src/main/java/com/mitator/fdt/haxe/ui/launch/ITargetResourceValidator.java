package com.mitator.fdt.haxe.ui.launch;

import org.eclipse.core.resources.IResource;

/**
 * Decides whether an existing workspace resource may be the target of a launch.
 */
public interface ITargetResourceValidator {

	/**
	 * Returns null when the target is valid, otherwise a message for the user.
	 */
	String validate(IResource target);
}
