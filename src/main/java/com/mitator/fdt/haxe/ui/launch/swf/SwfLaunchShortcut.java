/*
 * Launch shortcut that treats a resource as launchable only when it is a file with the swf
 * extension in any case.
 */
package com.mitator.fdt.haxe.ui.launch.swf;

import com.mitator.fdt.haxe.ui.launch.AbstractLaunchShortcut;

import org.eclipse.core.resources.IResource;

public class SwfLaunchShortcut extends AbstractLaunchShortcut {

	private static final String LAUNCH_ID = "com.mitator.fdt.haxe.core.swfLaunchConfig";

	public SwfLaunchShortcut() {
		super(LAUNCH_ID);
	}

	protected boolean isLaunchableResource(IResource res) {
		// For example, movie.SWF is accepted, while a folder or a file named movie.swf.bak is not.
		if (res.getType() == IResource.FILE
				&& "swf".equalsIgnoreCase(res.getFileExtension())) {
			return true;
		}
		return false;
	}

}
