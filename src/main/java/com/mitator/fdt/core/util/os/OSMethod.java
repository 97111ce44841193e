/*
 * Sends one operation to an OS-specific override. Subclasses must supply mac and windows. By
 * default unix falls back to mac, and windows7 falls back through windowsVista to windows.
 */
package com.mitator.fdt.core.util.os;

public abstract class OSMethod<R> {

	protected R windowsVista() {
		return windows();
	}

	protected R windows7() {
		return windowsVista();
	}

	protected R unix() {
		return mac();
	}

	protected abstract R mac();

	protected abstract R windows();

	/**
	 * Order matters: mac is tested before unix, and Windows 7 before Vista before plain Windows.
	 * Returns null when no check matches.
	 */
	public R call() {
		if (OSUtil.isMacOs()) {
			return mac();
		} else if (OSUtil.isUnix()) {
			return unix();
		} else if (OSUtil.isWindows7()) {
			return windows7();
		} else if (OSUtil.isWindowsVista()) {
			return windowsVista();
		} else if (OSUtil.isWindows()) {
			return windows();
		}
		return null;
	}

}
