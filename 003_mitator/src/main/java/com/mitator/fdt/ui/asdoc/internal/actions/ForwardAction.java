package com.mitator.fdt.ui.asdoc.internal.actions;

import com.mitator.fdt.ui.asdoc.internal.AsDocBrowserInformationControlInput;
import com.mitator.fdt.ui.asdoc.view.AsDocView;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Goes forward to the entry the AsDoc view showed after the current one, once Back was used.
 */
public class ForwardAction extends Action {

	private final AsDocView view;

	public ForwardAction(AsDocView view) {
		this.view = view;
		setText("Forward");
		setToolTipText("Forward");
		ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
		setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_FORWARD));
		setDisabledImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_FORWARD_DISABLED));
		update();
	}

	public void update() {
		AsDocBrowserInformationControlInput input = view.getAsDocInput();
		setEnabled(input != null && input.getNext() != null);
	}

	@Override
	public void run() {
		AsDocBrowserInformationControlInput input = view.getAsDocInput();
		if (input != null && input.getNext() != null) {
			view.setAsDocInput(input.getNext());
		}
	}
}
