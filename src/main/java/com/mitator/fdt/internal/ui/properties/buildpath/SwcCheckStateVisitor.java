/*
 * Keeps the check state of the SDK SWC tree in each node's Integer data: 0 excluded, 2 included,
 * and 1 for a group whose leaves are mixed. update seeds the leaves from the classpath and adds
 * them up into group states. It then sets checked to null, so any later apply only re-adds the
 * group states and leaves keep the values handle gave them. writeToClasspathWarp pushes the leaf
 * states back.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.core.preferences.sdk.ISdkSwc;
import com.mitator.fdt.internal.ui.util.ITreeCollector;
import com.mitator.fdt.internal.ui.util.ITreeVisitor;
import com.mitator.fdt.internal.ui.util.TreeNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CheckStateChangedEvent;

public class SwcCheckStateVisitor implements ITreeVisitor<ISdkSwc, Integer>,
		ITreeCollector<ISdkSwc, Integer> {

	/**
	 * SDK SWC names taken from the classpath; non-null only while update runs, and its nullness
	 * switches the visitor between seeding and re-adding.
	 */
	List<String> checked = new ArrayList<String>();
	/**
	 * Groups with at least one included leaf. Only update clears this list; every traversal
	 * appends to it.
	 */
	List<TreeNode<ISdkSwc>> expanded = new ArrayList<TreeNode<ISdkSwc>>();
	TreeNode<ISdkSwc> root;

	public SwcCheckStateVisitor(TreeNode<ISdkSwc> root) {
		this.root = root;
	}

	public void update(ClasspathWrap classpathWrap) {
		checked.clear();
		expanded.clear();

		for (ClasspathEntryWrap wrap : classpathWrap.sdkSwcs()) {
			checked.add(wrap.entry.name);
		}

		root.apply(this);
		checked = null;
	}

	/**
	 * Group nodes restart at 0 so their children's results can be added up; leaves are reset only
	 * during update.
	 */
	public ITreeCollector<ISdkSwc, Integer> visitBefore(TreeNode<ISdkSwc> node) {
		// node.data could be set in SdkSwcTreeFactory
		if (checked != null || !node.children.isEmpty()) {
			node.data = 0;
		}
		return this;
	}

	/**
	 * Adds one child's result to the parent's running sum.
	 */
	public void collect(TreeNode<ISdkSwc> node, Integer collectable) {
		node.data = ((Integer) node.data) + collectable;
	}

	/**
	 * With 3 leaves: none included gives sum 0, so 0. One included gives 2, which is under 3, so
	 * 1. Two give 4, and 4/3 is 1. All three give 6, and 6/3 is 2. So 2 only when every child is
	 * fully included, and 0 only when none is.
	 */
	public Integer visitAfter(TreeNode<ISdkSwc> node) {
		int i = node.children.size();
		if (i > 0) {
			int count = (Integer) node.data;
			node.data = (count > 0 && count < i) ? 1 : count / i;
			if ((Integer) node.data > 0) {
				expanded.add(node);
			}
		} else if (checked != null) {
			// Leaves match by the relative path string against the classpath entry names.
			String name = node.entry.getRelativePath().toString();
			node.data = checked.contains(name) ? 2 : 0;
		}
		return (Integer) node.data;
	}

	/**
	 * The new state comes from the stored data, not from the event. A leaf toggles; a group
	 * includes all its leaves unless it is already fully included, in which case it clears them.
	 */
	public void handle(CheckStateChangedEvent event) {

		@SuppressWarnings("unchecked")
		TreeNode<ISdkSwc> node = (TreeNode<ISdkSwc>) event.getElement();

		int i = node.children.size();
		if (i == 0) {
			setState(node);
		} else {
			int state = ((Integer) node.data);
			changeChildren(node, state != 2);
		}
	}

	private void changeChildren(TreeNode<ISdkSwc> node, boolean check) {
		if (node.children.size() != 0) {
			for (TreeNode<ISdkSwc> child : node.children) {
				changeChildren(child, check);
			}
		} else {
			setStateTo(node, check);
		}
	}

	private void setState(TreeNode<ISdkSwc> node) {
		int state = ((Integer) node.data);
		setStateTo(node, state == 0 ? true : false);
	}

	/**
	 * Special SWCs never change, so a group that holds one can stay partly checked.
	 */
	private void setStateTo(TreeNode<ISdkSwc> node, boolean included) {
		if (!node.entry.isSpecialSwc()) {
			node.data = included ? 2 : 0;
		}
	}

	public List<TreeNode<ISdkSwc>> getExpanded() {
		return expanded;
	}

	/**
	 * Recurses down to the leaves. Each leaf is set on the classpath as included only if its state
	 * is 2.
	 */
	public void writeToClasspathWarp(ClasspathWrap classpathWrap,
			TreeNode<ISdkSwc> node) {
		if (node.children.size() != 0) {
			for (TreeNode<ISdkSwc> child : node.children) {
				writeToClasspathWarp(classpathWrap, child);
			}
		} else {
			classpathWrap.setSdkSwc(node.entry, ((Integer) node.data) == 2
					? true
					: false);
		}

	}
}
