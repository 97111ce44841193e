package com.mitator.fdt.internal.ui.dialogs;

import com.mitator.fdt.ui.views.flashExplorer.FlashExplorerLabelProvider;

import org.eclipse.core.resources.IFolder;

/**
 * Labels source folders as the Flash Explorer does, but names a folder by its project-relative
 * path, so that nested source folders such as "src" and "lib/src" can be told apart.
 */
public class SourceFolderLabelProvider extends FlashExplorerLabelProvider {

	public SourceFolderLabelProvider() {
		super();
	}

	@Override
	public String getText(Object element) {
		if (element instanceof IFolder) {
			return ((IFolder) element).getProjectRelativePath().toString();
		}
		return super.getText(element);
	}
}
