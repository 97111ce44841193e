/*
 * Main tab for launching a SWF file. It stacks a target piece that browses only swf files,
 * followed by a viewer configuration piece. The target validator requires an open project, and in
 * debug mode it also requires the Flash nature. A failure to read the nature is logged and shown
 * as a validation message. The icon is created lazily and freed on dispose.
 */
package com.mitator.fdt.haxe.ui.launch.swf;

import com.mitator.fdt.haxe.ui.HaxeUIPlugin;
import com.mitator.fdt.haxe.ui.launch.GenericStackedLaunchTab;
import com.mitator.fdt.haxe.ui.launch.ILaunchTabPiece;
import com.mitator.fdt.haxe.ui.launch.ITargetResourceValidator;
import com.mitator.fdt.haxe.ui.launch.TargetTabPiece;
import com.mitator.fdt.haxe.ui.util.ContainerViewerFilter;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SwfMainTab extends GenericStackedLaunchTab {

	private Image image;

	public String getName() {
		return "SWF File";
	}

	protected ILaunchTabPiece[] createStack() {
		TargetTabPiece targetPiece = new TargetTabPiece();
		targetPiece.setTargetValidator(new ITargetResourceValidator() {
			public String validate(IResource target) {
				try {
					IProject project = target.getProject();
					// The project must be open before hasNature is called below, since reading
					// natures of a closed project throws.
					if (project == null || !project.isOpen()) {
						return "Associated project has been deleted or closed.";
					}

					// The mode is read each time validation runs, so the same target can pass in
					// run mode yet fail in debug mode without the Flash nature.
					String mode = getLaunchConfigurationDialog().getMode();
					if ("debug".equalsIgnoreCase(mode)) {
						if (!project
								.hasNature("com.mitator.fdt.core.FlashNature")) {
							return "SWF Debugging is only available on Flash projects.";
						}
					}

					return null;
				} catch (CoreException ex) {
					HaxeUIPlugin
							.getDefault()
							.getLog()
							.log(
									new Status(
											IStatus.ERROR,
											"com.mitator.fdt.haxe.ui",
											0,
											"Error determining project nature.",
											ex));
					return "Unable to determine project nature; see Error Log.";
				}
			}
		});
		targetPiece.setBrowseFilter(new ContainerViewerFilter() {
			protected boolean selectLeaf(Viewer viewer, Object parentElement,
					Object element) {
				// Leaves are only files with the swf extension in any case, e.g. intro.SWF.
				// Folders and other files are rejected here.
				if (element instanceof IFile
						&& "swf".equalsIgnoreCase(((IFile) element)
								.getFileExtension())) {
					return true;
				}
				return false;
			}
		});
		// The array order is the order in which the stacked tab receives the pieces: the target
		// piece first, then the viewer settings.
		return new ILaunchTabPiece[] { targetPiece,
				new SwfViewerConfigPiece() };

	}

	public Image getImage() {
		// Synchronized so that racing first calls create one Image rather than leaking a second
		// one.
		synchronized (this) {
			if (image == null) {
				image = AbstractUIPlugin.imageDescriptorFromPlugin(
						"com.mitator.fdt.haxe.ui", "/icons/launch_flash.gif")
						.createImage();
			}
		}
		return image;
	}

	public void dispose() {
		super.dispose();
		// Frees the icon only when getImage created one.
		if (image != null) {
			image.dispose();
		}
	}
}
