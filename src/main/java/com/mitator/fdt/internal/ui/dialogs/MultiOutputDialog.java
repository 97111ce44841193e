/*
 * Read-only variant of MultiInputDialog for showing values: the fields follow the same handler
 * layout but are filled from getContent and cannot be edited.
 */
package com.mitator.fdt.internal.ui.dialogs;

import com.mitator.fdt.core.util.IMultiInputHandler;
import com.mitator.fdt.core.util.IMultiOutput;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MultiOutputDialog extends MultiInputDialog implements
		IMultiOutput {

	public MultiOutputDialog(Shell shell, IMultiInputHandler handler) {
		super(shell, handler);
	}

	
	protected Text createTextField(int i, Composite parent, int lines) {
		int style;
		if (lines > 1) {
			style = SWT.MULTI;
		} else {
			style = SWT.SINGLE;
		}
		Text createTextField = new Text(parent,style|SWT.BORDER|SWT.WRAP|SWT.READ_ONLY);
		String content = inputHandler.getContent(i);
		// Null content leaves the field empty.
		if (content != null)		createTextField.setText(content);
		
		return createTextField;
	}
	
	
	public void show() {
		// Button presses still pass through the handler, as they do in MultiInputDialog.
		this.open();
	}
}
