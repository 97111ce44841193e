package com.mitator.fdt.ui.asdoc.internal.actions;

import com.mitator.fdt.ui.asdoc.internal.AsDocBrowserInformationControlInput;
import com.mitator.fdt.ui.asdoc.view.AsDocView;

import org.eclipse.ui.ISharedImages;

/**
 * Goes forward to the entry the AsDoc view showed after the current one, once Back was used: Back's
 * walk through the view's history in the other direction.
 */
public class ForwardAction extends BackAction {

	public ForwardAction(AsDocView view) {
		super(view, "Forward", ISharedImages.IMG_TOOL_FORWARD, ISharedImages.IMG_TOOL_FORWARD_DISABLED);
	}

	@Override
	protected AsDocBrowserInformationControlInput getTarget(AsDocBrowserInformationControlInput input) {
		return input.getNext();
	}
}
