/*
 * Wraps one SWC file as a tree node and looks up its ASDoc location through the document links of
 * the file's Flash project.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.core.resources.AbstractDocumentLinks;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.internal.ui.util.TreeNode;

import org.eclipse.core.resources.IFile;

public class SWCASDocEdit extends TreeNode<Object> {

	private final IFile element;

	public SWCASDocEdit(IFile element) {
		this.element = element;
	}

	/**
	 * The link is looked up on every call, never cached; a file with no link yields an empty
	 * string.
	 */
	public String getASDocLocation() {

		IFlashProject flashProject = element.getProject()
				.getAdapter(IFlashProject.class);
		AbstractDocumentLinks asDocLinks = flashProject.getDocumentLinks();
		if (asDocLinks.hasASDocLink(element)) {
			return asDocLinks.getASDocLink(element);
		} else {
			return "";
		}
	}

	public IFile getElement() {
		return element;
	}
}
