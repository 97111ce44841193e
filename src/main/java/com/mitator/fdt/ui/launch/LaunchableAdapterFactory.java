package com.mitator.fdt.ui.launch;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.ui.actions.ILaunchable;

/**
 * Marks workspace resources as launchable, so that the Run As, Debug As and Profile As context menus
 * are offered on them; the launch shortcuts' enablement decides which shortcuts they hold.
 */
public class LaunchableAdapterFactory implements IAdapterFactory {

	private static final ILaunchable LAUNCHABLE = new ILaunchable() {
	};

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (adapterType == ILaunchable.class) {
			return (T) LAUNCHABLE;
		}
		return null;
	}

	public Class<?>[] getAdapterList() {
		return new Class<?>[] { ILaunchable.class };
	}
}
