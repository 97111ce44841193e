/*
 * Editor input for the welcome editor that carries only whether a user opened it. It has no
 * backing resource, image, adapter or persistable form, and exists returns false.
 */
package com.mitator.fdt.ui.welcome.browser;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class WelcomeScreenBrowserInput implements IEditorInput {

	private final boolean userInvoke;

	public WelcomeScreenBrowserInput(boolean userInvoke) {
		this.userInvoke = userInvoke;
	}

	public boolean exists() {
		return false;
	}

	/**
	 * WelcomeScreenBrowser reads this to answer the start_reason action.
	 */
	public boolean isUserInvoke() {
		return userInvoke;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return "FDT Welcome Screen";
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return "FDT Intro";
	}

	public Object getAdapter(Class adapter) {
		return null;
	}

}
