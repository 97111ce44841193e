/*
 * Models a project's SDK as a folder node in the Flash Explorer whose children are VirtualSdkSwc
 * entries. setFlashProject copies the SDK name, type hint and owning project from the Flash
 * project. The node reports an error if any child swc has one or if the SDK preferences cannot
 * resolve its name.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.resources.IFlashProject;

import java.util.Iterator;

/**
 * Represents an Sdk object in the Flash Explorer.
 * 
 */
public class VirtualSdkFolder extends VirtualFolder<VirtualSdkSwc> {

	public String hint;
	/**
	 * A child VirtualSdkSwc sets this the first time it is expanded, so the build check runs once
	 * for the whole folder rather than once per child; nothing shown resets it.
	 */
	public boolean buildRequest = false;
	
	public void setFlashProject(IFlashProject flashProject) {
		name = flashProject.getSdkName();
		hint = flashProject.getLastProjectTypeHint();
		parent = flashProject.getProject();
	}

	public boolean hasError() {
		Iterator<VirtualSdkSwc> iterator = children.iterator();
		while (iterator.hasNext()) {
			VirtualSdkSwc swc = iterator.next();
			if (swc.hasError())
				return true;
		}
		// Only reached after every child swc came back clean; an SDK name the preferences cannot
		// resolve counts as an error.
		ISdk sdk = FDTCorePlugin.getDefault().getSdkPreference().getSdk(name);
		if(sdk == null)
			return true;
		return super.hasError();
	}

	public String getName() {
		String res = super.getName();
		if(res == null){
			return "[SDK not selected]";
		}
		return res;
	}

	@Override
	public String getImageName() {
		return "icons/full/elcl16/sdk.gif";
	}

}
