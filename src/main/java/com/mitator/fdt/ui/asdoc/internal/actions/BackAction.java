/*
 * Moves the AsDoc view one step back along its chain of linked inputs; ForwardAction reuses all of
 * it and only overrides getTarget. The enabled state is computed only in update, so update must be
 * called whenever the view's input changes.
 */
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
		this(view, "Back", ISharedImages.IMG_TOOL_BACK, ISharedImages.IMG_TOOL_BACK_DISABLED);
	}

	protected BackAction(AsDocView view, String text, String imageId, String disabledImageId) {
		this.view = view;
		setText(text);
		setToolTipText(text);
		ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
		setImageDescriptor(images.getImageDescriptor(imageId));
		setDisabledImageDescriptor(images.getImageDescriptor(disabledImageId));
		// This call runs getTarget by dynamic dispatch, so a ForwardAction gets its own initial
		// state; view is assigned before it for that reason.
		update();
	}

	/**
	 * The entry this action goes to from the given one, or null.
	 */
	protected AsDocBrowserInformationControlInput getTarget(AsDocBrowserInformationControlInput input) {
		return input.getPrevious();
	}

	public void update() {
		AsDocBrowserInformationControlInput input = view.getAsDocInput();
		setEnabled(input != null && getTarget(input) != null);
	}

	@Override
	public void run() {
		AsDocBrowserInformationControlInput input = view.getAsDocInput();
		// The target is checked again here rather than relying on the enabled state, so a stale
		// state leads to nothing.
		if (input != null && getTarget(input) != null) {
			view.setAsDocInput(getTarget(input));
		}
	}
}
