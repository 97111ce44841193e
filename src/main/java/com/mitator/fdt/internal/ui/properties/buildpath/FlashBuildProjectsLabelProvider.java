/*
 * Adapts the Flash explorer label provider to tree nodes. Text and image calls unwrap the node's
 * data and hand it to the inherited logic, so every element passed in must be a TreeNode or the
 * cast fails. Every resource is treated as a classpath root.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashResource;
import com.mitator.fdt.internal.ui.util.TreeNode;
import com.mitator.fdt.ui.views.flashExplorer.FlashExplorerLabelProvider;

import org.eclipse.swt.graphics.Image;

public class FlashBuildProjectsLabelProvider extends
		FlashExplorerLabelProvider {

	public FlashBuildProjectsLabelProvider(ClasspathWrap classpathWrap) {
	}

	@Override
	public Image getImage(Object element) {
		element = ((TreeNode) element).data;
		return super.getImage(element);
	}

	@Override
	public String getText(Object element) {
		element = ((TreeNode) element).data;
		return super.getText(element);
	}

	@Override
	protected boolean isClassPathRoot(IFlashResource flashResource) {
		return true;
	}

	@Override
	protected IClasspath getClasspath(IFlashProject flashProject) {
		return super.getClasspath(flashProject);
	}

}
