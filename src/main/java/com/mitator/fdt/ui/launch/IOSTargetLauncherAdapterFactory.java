/*
 * Lets an IOSTargetLauncher adapt to IiOSDebugWaitDialog: each request gets a new
 * IOSDebugWaitDialog bound to that launcher, and any other object or adapter type gets null.
 */
package com.mitator.fdt.ui.launch;

import com.mitator.fdt.core.launch.mobile.IOSTargetLauncher;
import com.mitator.fdt.core.launch.mobile.IiOSDebugWaitDialog;

import org.eclipse.core.runtime.IAdapterFactory;

public class IOSTargetLauncherAdapterFactory implements IAdapterFactory {

	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adaptableObject instanceof IOSTargetLauncher) {
			if(adapterType == IiOSDebugWaitDialog.class) {
				return new IOSDebugWaitDialog((IOSTargetLauncher) adaptableObject);				
			}
		}
		return null;
	}

	public Class[] getAdapterList() {
		return new Class[] { IiOSDebugWaitDialog.class };
	}

}
