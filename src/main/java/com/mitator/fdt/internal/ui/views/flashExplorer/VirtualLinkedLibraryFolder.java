/*
 * Virtual "Linked SWCs" node under a project that lists library files. Each getChildren call first
 * drops, for good, any files that no longer exist. Its error and warning flags are public fields
 * that this class never assigns.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

public class VirtualLinkedLibraryFolder extends VirtualFolder<IFile> {

	public boolean hasError;

	public boolean hasWarning;

	public VirtualLinkedLibraryFolder(IProject parent) {		
		this.parent = parent;
		this.name = "Linked SWCs";
	}

	@Override
	public Object[] getChildren() {
		// drop files that no longer exist
		List<IFile> toRemove = new ArrayList<IFile>();
		for (IFile f : children) {
			if (!f.exists()) {
				toRemove.add(f);
			}
		}
		// Removal happens after the loop, because removing inside a for-each over the same list
		// would throw ConcurrentModificationException.
		children.removeAll(toRemove);
		
		return super.getChildren();
	}

	@Override
	public boolean hasError() {
		return hasError;
	}

	@Override
	public boolean hasWarning() {
		return hasWarning;
	}
	
	@Override
	public String getImageName() {
		return "icons/full/elcl16/source_fldr.gif";
	}
}
