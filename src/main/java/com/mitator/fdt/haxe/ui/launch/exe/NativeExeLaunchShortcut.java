/*
 * Launch shortcut that accepts only resources the file system marks as executable, and passes its
 * launch type id to the shared shortcut base.
 */
package com.mitator.fdt.haxe.ui.launch.exe;

import com.mitator.fdt.haxe.ui.launch.AbstractLaunchShortcut;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;

public class NativeExeLaunchShortcut extends AbstractLaunchShortcut {

	private static final String LAUNCH_ID = "com.mitator.fdt.haxe.core.nativeLaunchConfig";

	public NativeExeLaunchShortcut() {
		super(LAUNCH_ID);
	}

	@Override
	protected boolean isLaunchableResource(IResource res) {
		ResourceAttributes attrs = res.getResourceAttributes();
		// A resource that does not exist yields null attributes and is treated as not launchable
		// rather than failing.
		return attrs != null ? attrs.isExecutable() : false;
	}

}
