/*
 * Builds a tree of SDK library files for display, grouped by their folders relative to the SDK
 * root. createSwcTree splits each file's parent folder into path segments below the root and
 * descends through getNode once per segment to place a leaf. It then merges single-child chains
 * bottom-up and flattens the folders into one level of nodes named by relative path. Finally it
 * pushes warning flags from leaves up to the root. Subclasses see each leaf through
 * extraLeafOperation during flattening.
 */
package com.mitator.fdt.internal.ui.preferences.sdk;

import com.mitator.fdt.core.preferences.sdk.ISdk;
import com.mitator.fdt.core.preferences.sdk.ISdkSwc;
import com.mitator.fdt.internal.ui.util.TreeNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SdkSwcTreeFactory {

	protected static final int ASDOC_CHILD = 0;
	protected static final int SOURCE_CHILD = 1;

	public TreeNode<ISdkSwc> createSwcTree(List<ISdkSwc> swcs, String pathInputValue) {
		File sdkRoot = new File(pathInputValue);
		TreeNode<ISdkSwc> root = new TreeNode<ISdkSwc>(pathInputValue);
		for (ISdkSwc swc : swcs) {
			File path = swc.getPath().getParentFile();
			// Example: root /sdk and a file /sdk/frameworks/libs/a.swc give the segments
			// ["frameworks", "libs"].
			String[] treePath = splitInParts(sdkRoot, path, new ArrayList<String>());
			putInTree(root, treePath, swc);
		}
		// This runs before flattening, so a folder holding a single file merges into the leaf. The
		// lone a.swc above becomes one leaf named frameworks/libs/a.swc directly under the root.
		cutTreeDown(root, root);
		root.name = "";
		List<TreeNode<ISdkSwc>> target = new ArrayList<TreeNode<ISdkSwc>>();
		flattenTree("", root, target);
		// Files sitting directly under the root land in a folder node named "", which is the first
		// entry of target when it is not empty.
		root.children = target;
		errorUp(root);
		return root;
	}

	/**
	 * Pre-order walk: a leaf is a node whose entry is set. Each folder gets a new node named by
	 * its joined path, holding only its direct leaves. Folders with no direct leaves are removed
	 * after their subfolders are visited, so the list keeps tree order.
	 */
	private void flattenTree(String name, TreeNode<ISdkSwc> node, List<TreeNode<ISdkSwc>> target) {
		TreeNode<ISdkSwc> treeNode = new TreeNode<ISdkSwc>(name);
		target.add(treeNode);
		for (TreeNode<ISdkSwc> child : node.children) {
			if (child.entry == null) {
				flattenTree(name + File.separator + child.name, child, target);
			} else {
				treeNode.children.add(child);
				extraLeafOperation(child);
			}
		}
		if (treeNode.children.size() == 0)
			target.remove(treeNode);
	}

	private void cutTreeDown(TreeNode<ISdkSwc> node, TreeNode<ISdkSwc> root) {
		for (TreeNode<ISdkSwc> child : node.children) {
			cutTreeDown(child, root);
		}
		// Runs after the children are processed, so chains collapse from the bottom up. The root
		// is exempt so its name and identity stay fixed.
		if (node.children.size() == 1 && (node != root)) {
			TreeNode<ISdkSwc> child = node.children.get(0);
			node.name = node.name + File.separator + child.name;
			node.children = child.children;
			node.entry = child.entry;
		}
	}

	/**
	 * The path must lie under root. Otherwise getParentFile reaches null and path.equals throws a
	 * NullPointerException. The match is by File.equals, so both sides need the same path form.
	 */
	private String[] splitInParts(File root, File path, List<String> parts) {
		if (path.equals(root))
			return parts.toArray(new String[parts.size()]);
		// Segments are collected walking upward, so each is inserted at the front to keep
		// root-to-leaf order.
		parts.add(0, path.getName());
		return splitInParts(root, path.getParentFile(), parts);
	}

	private void putInTree(TreeNode<ISdkSwc> node, String[] path, ISdkSwc swc) {
		for (String part : path) {
			node = node.getNode(part);
		}
		node.children.add(new TreeNode(swc.getPath().getName(), swc));
	}

	/**
	 * A node keeps its own warning only when it has no children. A parent's flag becomes the OR of
	 * its children's results. errorUp(child) is evaluated before the ||, so every subtree is
	 * visited.
	 */
	public boolean errorUp(TreeNode<ISdkSwc> node) {
		node.hasWarning = (node.children.size() == 0) && node.hasWarning;
		for (TreeNode<ISdkSwc> child : node.children) {
			node.hasWarning = errorUp(child) || node.hasWarning;
		}
		return node.hasWarning;
	}

	/**
	 * Hook called once for each leaf as flattenTree attaches it to its folder node; it does
	 * nothing here.
	 */
	protected void extraLeafOperation(TreeNode<ISdkSwc> node) {

	}

	public TreeNode<ISdkSwc> createSwcTreeFor(ISdk sdk) {
		return createSwcTree(sdk.getSwcs(), sdk.getPath().getAbsolutePath());
	}

}
