package com.mitator.fdt.ui.asdoc.internal.actions;

import com.mitator.fdt.ui.asdoc.internal.AsDocBrowserInformationControlInput;
import com.mitator.fdt.ui.asdoc.view.AsDocView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Goes back to the entry the AsDoc view showed before the current one.
 */
public class BackAction extends Action {

	private final AsDocView view;

	public BackAction(AsDocView view) {
		this.view = view;
		setText("Back");
		setToolTipText("Back");
		ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
		setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_BACK));
		setDisabledImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_BACK_DISABLED));
		update();
	}

	public void update() {
		AsDocBrowserInformationControlInput input = view.getAsDocInput();
		setEnabled(input != null && input.getPrevious() != null);
	}

	@Override
	public void run() {
		AsDocBrowserInformationControlInput input = view.getAsDocInput();
		if (input != null && input.getPrevious() != null) {
			view.setAsDocInput(input.getPrevious());
		}
	}
}
