/*
 * Adds two detail children under each SWC leaf of the tree built by SdkSwcTreeFactory, showing the
 * entry's AsDoc location and its source location, and keeps their labels and warning flags
 * current. extraLeafOperation creates the children in a fixed order and then calls updateNode.
 * updateNode reads positions 0 and 1, so it may only be called on a leaf that extraLeafOperation
 * has already set up.
 */
package com.mitator.fdt.internal.ui.preferences.sdk;

import com.mitator.fdt.core.preferences.sdk.ISdkSwc;
import com.mitator.fdt.internal.ui.util.TreeNode;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public class ExtendedSdkSwcTreeFactory extends SdkSwcTreeFactory {

	@Override
	protected void extraLeafOperation(TreeNode<ISdkSwc> treeNode) {
		// Names start empty because updateNode fills them. Each child's data points back to the
		// leaf it describes.
		TreeNode<ISdkSwc> asD = new TreeNode<ISdkSwc>("");
		asD.data = treeNode;
		treeNode.children.add(asD);
		TreeNode<ISdkSwc> sources = new TreeNode<ISdkSwc>("");
		sources.data = treeNode;
		treeNode.children.add(sources);
		updateNode(treeNode);
	}

	public void updateNode(TreeNode<ISdkSwc> treeNode) {
		URI asDocLocation = treeNode.entry.getAsDocLocation();
		File sourceLocation = treeNode.entry.getSourceLocation();

		// An unset location gets no warning and an empty label suffix. Only a location that is set
		// but unreachable is flagged.
		treeNode.children.get(0).hasWarning = (asDocLocation != null && !isValid(asDocLocation));
		treeNode.children.get(1).hasWarning = (sourceLocation != null && !sourceLocation.exists());

		String asd = asDocLocation == null ? "" : asDocLocation.toString(); //$NON-NLS-1$
		String source = sourceLocation == null ? "" : sourceLocation.getAbsolutePath(); //$NON-NLS-1$
		treeNode.children.get(0).name = "AsDoc: " + asd; //$NON-NLS-1$
		treeNode.children.get(1).name = "Source: " + source; //$NON-NLS-1$
	}

	/**
	 * True if the uri exists or its not a local file.
	 */
	private boolean isValid(URI asDocLocation) {
		try {
			URL url = asDocLocation.toURL();
			// Any protocol whose name contains "file" is checked on disk. Others, such as http,
			// count as valid without a lookup.
			if (!url.getProtocol().contains("file")) { //$NON-NLS-1$
				// we assume the file exists. We would need to lookup
				// otherwise.
				return true;
			}
			File f = new File(asDocLocation);
			return f.exists();
		} catch (MalformedURLException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

}
