/*
 * Assigns sort categories for the search result tree. Packages get 0, source nodes their text
 * offset, unbuilt projects 200, the build-all entry 201 and anything else 100; ViewerSorter
 * compares categories before labels.
 */
package com.mitator.fdt.internal.ui.search;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.outermodel.PackageModel;
import com.mitator.fdt.core.resources.IFlashProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ViewerSorter;

public class SearchResultTreeViewSorter extends ViewerSorter {
	
	public int category(Object element) {
		if (element instanceof PackageModel) {
			return 0;
		}
		if (element instanceof CommonNode) {
			return ((CommonNode) element).getOffset();
		}
		if (element instanceof IProject) {
			return 200;
		}
		if (element instanceof IFlashProject) {
			return 201;
		}
		return 100;
	}
}
