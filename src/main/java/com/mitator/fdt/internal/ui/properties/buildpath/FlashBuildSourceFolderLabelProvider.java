/*
 * Labels the build path source-folder tree, whose elements are TreeNode wrappers: an IPath payload
 * is shown as its path string with the source folder icon, and any other payload is unwrapped and
 * handed to SourceFolderLabelProvider.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.core.resources.IClasspath;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashResource;
import com.mitator.fdt.internal.ui.dialogs.SourceFolderLabelProvider;
import com.mitator.fdt.internal.ui.util.TreeNode;
import com.mitator.fdt.ui.FDTPluginImages;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.graphics.Image;

public class FlashBuildSourceFolderLabelProvider extends SourceFolderLabelProvider {
	
	public FlashBuildSourceFolderLabelProvider(ClasspathWrap classpathWrap) {
		super();
	}

	@Override
	public Image getImage(Object element) {
		// Every element must be a TreeNode; the unwrapped data, not the node, goes to the
		// superclass.
		Object data = ((TreeNode) element).data;
		if (data instanceof IPath) {
			return FDTPluginImages.get("icons/full/elcl16/source_fldr.gif");
		}
		return super.getImage(data);
	}

	@Override
	public String getText(Object element) {
		Object data = ((TreeNode) element).data;
		if (data instanceof IPath) {
			return data.toString();
		}
		return super.getText(data);
	}

	@Override
	protected boolean isClassPathRoot(IFlashResource flashResource) {
		// Treats every resource as a class path root.
		return true;
	}

	@Override
	protected IClasspath getClasspath(IFlashProject flashProject) {
		return super.getClasspath(flashProject);
	}
}
