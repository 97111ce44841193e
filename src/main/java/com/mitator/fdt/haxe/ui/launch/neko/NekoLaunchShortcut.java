/*
 * Launch shortcut for Neko bytecode. A resource is launchable only when it is a file whose
 * extension is n in any case, e.g. main.n or MAIN.N, but not a folder named x.n.
 */
package com.mitator.fdt.haxe.ui.launch.neko;

import com.mitator.fdt.haxe.ui.launch.AbstractLaunchShortcut;

import org.eclipse.core.resources.IResource;

public class NekoLaunchShortcut extends AbstractLaunchShortcut {

	private static final String LAUNCH_ID = "com.mitator.fdt.haxe.core.nekoLaunchConfig";

	public NekoLaunchShortcut() {
		super(LAUNCH_ID);
	}

	protected boolean isLaunchableResource(IResource res) {
		if (res.getType() == IResource.FILE
				&& "n".equalsIgnoreCase(res.getFileExtension())) {
			return true;
		}
		return false;
	}

}
