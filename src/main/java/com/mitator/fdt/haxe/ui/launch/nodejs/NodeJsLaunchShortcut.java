/*
 * Launch shortcut for Node.js. It treats JavaScript files as launchable and keeps the base class's
 * way of creating launch configurations.
 */
package com.mitator.fdt.haxe.ui.launch.nodejs;

import com.mitator.fdt.haxe.ui.launch.AbstractLaunchShortcut;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

public class NodeJsLaunchShortcut extends AbstractLaunchShortcut {

	private static final String LAUNCH_ID = "com.mitator.fdt.haxe.core.nodeJsLaunchConfig";

	public NodeJsLaunchShortcut() {
		super(LAUNCH_ID);
	}

	@Override
	protected ILaunchConfigurationWorkingCopy createLaunchConfig(IPath targetLoc) throws CoreException {
		// Returns the base class's working copy unchanged, so Node.js configurations start with
		// exactly the attributes the base sets.
		return super.createLaunchConfig(targetLoc);
	}

	protected boolean isLaunchableResource(IResource res) {
		// The js extension is matched in any case, e.g. server.JS. Folders and projects are never
		// launchable.
		if (res.getType() == IResource.FILE
				&& "js".equalsIgnoreCase(res.getFileExtension())) {
			return true;
		}
		return false;
	}

}
