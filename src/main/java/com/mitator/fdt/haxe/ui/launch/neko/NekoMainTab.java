/*
 * Main tab for a Neko launch. It builds a single target piece that browses with a .n extension
 * filter and validates the chosen resource by its name. It also creates an icon on first use and
 * frees it on dispose.
 */
package com.mitator.fdt.haxe.ui.launch.neko;

import com.mitator.fdt.haxe.ui.launch.GenericStackedLaunchTab;
import com.mitator.fdt.haxe.ui.launch.ILaunchTabPiece;
import com.mitator.fdt.haxe.ui.launch.ITargetResourceValidator;
import com.mitator.fdt.haxe.ui.launch.TargetTabPiece;
import com.mitator.fdt.haxe.ui.util.FileExtensionFilter;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class NekoMainTab extends GenericStackedLaunchTab {

	private Image image;

	protected ILaunchTabPiece[] createStack() {
		TargetTabPiece targetPiece = new TargetTabPiece();
		targetPiece.setBrowseFilter(new FileExtensionFilter(".n"));
		targetPiece.setTargetValidator(new ITargetResourceValidator() {
			public String validate(IResource target) {
				// The check runs on the lowercased full name, so app.N passes while app.neko
				// fails.
				if (!target.getName().toLowerCase().endsWith(".n")) {
					return "Launch target is not a Neko bytecode file.";
				}
				return null;
			}
		});
		return new ILaunchTabPiece[] { targetPiece };
	}

	public String getName() {
		return "Neko VM";
	}

	public Image getImage() {
		// Synchronized so that only one Image is created even if two callers race on the first
		// request.
		synchronized (this) {
			if (image == null) {
				image = AbstractUIPlugin.imageDescriptorFromPlugin("com.mitator.fdt.haxe.ui", "/icons/neko.png").createImage();
			}
		}
		return image;
	}

	public void dispose() {
		super.dispose();
		// Disposes only an icon that getImage actually created.
		if (image != null) {
			image.dispose();
		}
	}
}
