/*
 * Maps a node's Integer data to check state: 0 is unchecked, 1 is checked and grayed for a partly
 * included group, and 2 is checked. The data must be a non-null Integer, because it is cast and
 * unboxed.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.core.preferences.sdk.ISdkSwc;
import com.mitator.fdt.internal.ui.util.TreeNode;

import org.eclipse.jface.viewers.ICheckStateProvider;

public class SwcCheckStateProvider implements ICheckStateProvider {

	public boolean isChecked(Object element) {
		@SuppressWarnings("unchecked")
		TreeNode<ISdkSwc> treeNode = (TreeNode<ISdkSwc>) element;
		if ((Integer) treeNode.data > 0) {
			return true;
		}
		return false;
	}

	public boolean isGrayed(Object element) {
		@SuppressWarnings("unchecked")
		TreeNode<ISdkSwc> treeNode = (TreeNode<ISdkSwc>) element;
		if ((Integer) treeNode.data == 1) {
			return true;
		}
		return false;
	}

}
