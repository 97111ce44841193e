/*
 * Adapter factory that builds a new dialog for each request, parented on the active workbench
 * window's shell. IMultiInput yields an editable MultiInputDialog and IMultiOutput a read-only
 * MultiOutputDialog. The adaptable object must be an IMultiInputHandler, and any other adapter
 * type gives null.
 */
package com.mitator.fdt.internal.ui.dialogs;

import com.mitator.fdt.core.util.IMultiInput;
import com.mitator.fdt.core.util.IMultiInputHandler;
import com.mitator.fdt.core.util.IMultiOutput;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class MultiInputFactory implements IAdapterFactory {

	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adapterType == IMultiInput.class) {
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			return new MultiInputDialog(shell, (IMultiInputHandler) adaptableObject);
		} else if (adapterType == IMultiOutput.class) {
		   Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
         return new MultiOutputDialog(shell, (IMultiInputHandler) adaptableObject);
		}
		return null;
	}

	public Class[] getAdapterList() {
		return new Class[] { IMultiInput.class, IMultiOutput.class };
	}

}
