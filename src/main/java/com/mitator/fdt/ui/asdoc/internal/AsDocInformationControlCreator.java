package com.mitator.fdt.ui.asdoc.internal;

import com.mitator.fdt.core.outermodel.IBuildContext;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.internal.text.html.BrowserInformationControl;
import org.eclipse.jface.internal.text.html.BrowserInformationControlInput;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.AbstractReusableInformationControlCreator;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Creates the controls of the AsDoc hover: a browser showing the AsDoc HTML, or, where SWT has no
 * browser, a plain HTML text control. The hover form offers "Press 'F2' for focus"; the focused
 * (enriched) form is resizable and keeps a tool bar.
 */
public class AsDocInformationControlCreator extends AbstractReusableInformationControlCreator {

	private final boolean enriched;

	public AsDocInformationControlCreator(boolean enriched) {
		this.enriched = enriched;
	}

	@Override
	protected IInformationControl doCreateInformationControl(Shell parent) {
		if (!BrowserInformationControl.isAvailable(parent)) {
			return enriched ? new DefaultInformationControl(parent, true)
					: new DefaultInformationControl(parent, "Press 'F2' for focus", null);
		}
		BrowserInformationControl control;
		if (enriched) {
			control = new BrowserInformationControl(parent, JFaceResources.DIALOG_FONT, new ToolBarManager(SWT.FLAT));
		} else {
			control = new BrowserInformationControl(parent, JFaceResources.DIALOG_FONT, "Press 'F2' for focus") {
				@Override
				public IInformationControlCreator getInformationPresenterControlCreator() {
					return new AsDocInformationControlCreator(true);
				}
			};
		}
		control.addLocationListener(new AsDocLocationListener(new HoverControl(control)));
		return control;
	}

	/**
	 * Lets the location listener navigate inside the hover: a followed link becomes the hover's
	 * new input, linked to the one before it.
	 */
	private static class HoverControl implements IAsDocControl {

		private final BrowserInformationControl control;

		HoverControl(BrowserInformationControl control) {
			this.control = control;
		}

		public void setAsDocInput(AsDocBrowserInformationControlInput asDocInput) {
			control.setInput(asDocInput);
		}

		public AsDocBrowserInformationControlInput getAsDocInput() {
			BrowserInformationControlInput input = control.getInput();
			if (input instanceof AsDocBrowserInformationControlInput) {
				return (AsDocBrowserInformationControlInput) input;
			}
			return AsDocBrowserInformationControlInput.createEmpty();
		}

		/**
		 * The build context of the nearest entry in the history that describes an element; a web
		 * page shown by a link has none of its own.
		 */
		public IBuildContext getBuildContext() {
			AsDocBrowserInformationControlInput input = getAsDocInput();
			while (input != null) {
				if (input.getFullBinding() != null) {
					return input.getFullBinding().getBuildContext();
				}
				input = input.getPrevious();
			}
			return null;
		}
	}
}
