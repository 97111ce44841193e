/*
 * Orders build-path tree nodes so that nodes whose data is an AutoLibFolder come before all
 * others, and nodes of the same kind sort by name. For example, a folder node compared with a SWC
 * node gives -1.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.internal.core.resources.AutoLibFolder;
import com.mitator.fdt.internal.ui.util.TreeNode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class ClassPathEntryWrapNameSorter extends ViewerSorter {

	public int compare(Viewer viewer, Object e1, Object e2) {
		TreeNode<?> r1 = (TreeNode<?>) e1;
		TreeNode<?> r2 = (TreeNode<?>) e2;
		if ((r1.data instanceof AutoLibFolder) && (!(r2.data instanceof AutoLibFolder))) {
			return -1;
		}
		else if ((!(r1.data instanceof AutoLibFolder)) && (r2.data instanceof AutoLibFolder)) {
			return 1;
		}
		return r1.name.compareTo(r2.name);
	}
}
