package com.mitator.fdt.core.util.os;

public abstract class OSMethod1<I, R> {

	protected R windowsVista(I input) {
		return windows(input);
	}

	protected R windows7(I input) {
		return windowsVista(input);
	}

	protected R unix(I input) {
		return mac(input);
	}

	protected abstract R mac(I input);

	protected abstract R windows(I input);

	/**
	 * Returns null when no OS check matches. In that case no override sees the input.
	 */
	public R call(I input) {
		if (OSUtil.isMacOs()) {
			return mac(input);
		} else if (OSUtil.isUnix()) {
			return unix(input);
		} else if (OSUtil.isWindows7()) {
			return windows7(input);
		} else if (OSUtil.isWindowsVista()) {
			return windowsVista(input);
		} else if (OSUtil.isWindows()) {
			return windows(input);
		}
		return null;
	}

}
