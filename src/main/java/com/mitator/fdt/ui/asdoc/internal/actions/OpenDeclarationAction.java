/*
 * Is enabled only while the view's current input has a full binding; update must be called after
 * the input changes to refresh that. run opens the binding's target in an editor, using the
 * binding's build context.
 */
package com.mitator.fdt.ui.asdoc.internal.actions;

import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.FullBinding;
import com.mitator.fdt.ui.UIActions;
import com.mitator.fdt.ui.asdoc.internal.AsDocBrowserInformationControlInput;
import com.mitator.fdt.ui.asdoc.view.AsDocView;

import org.eclipse.jface.action.Action;

/**
 * Opens the source of the element whose documentation the AsDoc view shows.
 */
public class OpenDeclarationAction extends Action {

	private final AsDocView view;

	public OpenDeclarationAction(AsDocView view) {
		this.view = view;
		setText("Open Declaration");
		setToolTipText("Open Declaration");
		update();
	}

	public void update() {
		setEnabled(getFullBinding() != null);
	}

	private FullBinding getFullBinding() {
		AsDocBrowserInformationControlInput input = view.getAsDocInput();
		return input != null ? input.getFullBinding() : null;
	}

	@Override
	public void run() {
		FullBinding fullBinding = getFullBinding();
		if (fullBinding == null) {
			return;
		}
		// A binding without a target leaves nothing to open, so run does nothing.
		IOuterModelElement target = fullBinding.getTarget();
		if (target != null) {
			target.performActionOnSource(UIActions.OPEN_EDITOR, fullBinding.getBuildContext());
		}
	}
}
