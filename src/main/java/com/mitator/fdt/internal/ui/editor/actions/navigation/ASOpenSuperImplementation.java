/*
 * Declares an editor action delegate built on ASActionDelegate whose run method performs no work.
 */
package com.mitator.fdt.internal.ui.editor.actions.navigation;

import com.mitator.fdt.internal.ui.editor.actions.ASActionDelegate;

import org.eclipse.jface.action.IAction;

public class ASOpenSuperImplementation extends ASActionDelegate {

	public void run(IAction action) {
	}
}
