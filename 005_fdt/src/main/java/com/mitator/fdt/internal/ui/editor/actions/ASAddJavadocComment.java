package com.mitator.fdt.internal.ui.editor.actions;

import org.eclipse.jface.action.IAction;

/**
 * Action delegate for the add-comment command; run has no effect.
 */
public class ASAddJavadocComment extends ASActionDelegate {

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
	}

}
