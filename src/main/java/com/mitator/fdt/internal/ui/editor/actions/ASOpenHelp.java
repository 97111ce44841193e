/*
 * Opens context help for the current FDT editor, building a new ASEditorHelpContextComputer on
 * every run and requesting help with a null event.
 */
package com.mitator.fdt.internal.ui.editor.actions;

import com.mitator.fdt.internal.ui.editor.ASEditorHelpContextComputer;

import org.eclipse.jface.action.IAction;

public class ASOpenHelp extends ASActionDelegate {

	private ASEditorHelpContextComputer fComputer;

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run( IAction action ) {
    	fComputer = new ASEditorHelpContextComputer( super.getEditor() );
    	fComputer.helpRequested( null );
    }

}
