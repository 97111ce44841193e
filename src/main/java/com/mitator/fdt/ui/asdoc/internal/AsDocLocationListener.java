/*
 * Decides for each browser navigation whether the browser may load it, turning web and master
 * links into new inputs on the control.
 */
package com.mitator.fdt.ui.asdoc.internal;

import com.mitator.fdt.core.outermodel.IBuildContext;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;

public class AsDocLocationListener implements LocationListener {

	private IAsDocControl asDocControl;

	public AsDocLocationListener(IAsDocControl asDocControl) {
		this.asDocControl = asDocControl;
	}

	public void changing(LocationEvent event) {

		// A web link equal to the current location loads only on its first attempt; any other web
		// link becomes a new web input and this navigation is cancelled.
		if (event.location.startsWith("http://")) {
			if (event.location.equals(asDocControl.getAsDocInput()
					.getLocation())) {

				if (asDocControl.getAsDocInput().isShown()) {
					event.doit = false;
				} else {
					event.doit = true;
					asDocControl.getAsDocInput().setShown(true);
				}
			} else {
				asDocControl
				.setAsDocInput(AsDocBrowserInformationControlInput
						.createForWebSize(event.location,
								asDocControl.getAsDocInput()));
				event.doit = false;
			}
		} else if (event.location.startsWith("master://")) {

			String qualifiedName = event.location.substring(9); //$NON-NLS-1$
			if (qualifiedName.startsWith("#")) { //$NON-NLS-1$
				// anchor in current view, do nothing
				event.doit = false;
				return;
			}

			IBuildContext buildContext = getBuildContext();
			// Without a build context the link is only cancelled and the view stays as it is.
			if (buildContext != null) {
				asDocControl.setAsDocInput(AsDocBrowserInformationControlInput
						.createFor(qualifiedName, buildContext, asDocControl.getAsDocInput()));
			}
			event.doit = false;
		} else if (event.location != null
				&& !event.location.equals("about:blank")) {
			event.doit = false;
		}
		
	}

	public IBuildContext getBuildContext() {
		return asDocControl.getBuildContext(); 
	}

	public void changed(LocationEvent event) {

	}

}
