/*
 * Main tab for a native executable launch. It builds one target-selection piece whose validator
 * and browse filter both accept only executable files, and hands it back as a one-element array to
 * the stacked base class. It creates a terminal icon on first request and frees it when the tab is
 * disposed.
 */
package com.mitator.fdt.haxe.ui.launch.exe;

import com.mitator.fdt.haxe.ui.launch.GenericStackedLaunchTab;
import com.mitator.fdt.haxe.ui.launch.ILaunchTabPiece;
import com.mitator.fdt.haxe.ui.launch.ITargetResourceValidator;
import com.mitator.fdt.haxe.ui.launch.TargetTabPiece;
import com.mitator.fdt.haxe.ui.util.ContainerViewerFilter;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class NativeExeMainTab extends GenericStackedLaunchTab {

	/**
	 * Created on the first getImage call and owned by this tab until dispose.
	 */
	private Image image;

	public String getName() {
		return "Native Executable";
	}

	@Override
	protected ILaunchTabPiece[] createStack() {
		TargetTabPiece targetPiece = new TargetTabPiece();
		targetPiece.setTargetValidator(new ITargetResourceValidator() {
			public String validate(IResource target) {
				ResourceAttributes attrs = target.getResourceAttributes();
				// A resource with null attributes, such as one that does not exist, fails the same
				// way as a non-executable file. A null return means the target is valid.
				if (attrs == null || !attrs.isExecutable()) {
					return "Launch target must be an executable file.";
				}

				return null;
			}
		});
		targetPiece.setBrowseFilter(new ContainerViewerFilter() {
			protected boolean selectLeaf(Viewer viewer, Object parentElement,
					Object element) {
				// Any element that is not a file is rejected as a leaf. A file is accepted only
				// when its attributes exist and carry the executable flag.
				if (element instanceof IFile) {
					ResourceAttributes attrs = ((IFile) element).getResourceAttributes();
					if (attrs != null && attrs.isExecutable()) {
						return true;
					} else {
						return false;
					}
				}
				return false;
			}
		});
		return new ILaunchTabPiece[] { targetPiece };
	}

	@Override
	public Image getImage() {
		// The lock makes concurrent first calls create a single Image. SWT images hold operating
		// system resources, and an extra one would never be disposed.
		synchronized (this) {
			if (image == null) {
				image = AbstractUIPlugin.imageDescriptorFromPlugin(
						"com.mitator.fdt.haxe.ui", "/icons/terminal.png")
						.createImage();
			}
		}
		return image;
	}

	public void dispose() {
		super.dispose();
		// The field stays null if getImage was never called, so there may be nothing to free.
		if (image != null) {
			image.dispose();
		}
	}
}
