/*
 * Main tab for a Node.js launch. It builds one target piece whose browse filter and validator both
 * accept only .js names. The tab creates its icon lazily and disposes it with the tab.
 */
package com.mitator.fdt.haxe.ui.launch.nodejs;

import com.mitator.fdt.haxe.ui.launch.GenericStackedLaunchTab;
import com.mitator.fdt.haxe.ui.launch.ILaunchTabPiece;
import com.mitator.fdt.haxe.ui.launch.ITargetResourceValidator;
import com.mitator.fdt.haxe.ui.launch.TargetTabPiece;
import com.mitator.fdt.haxe.ui.util.FileExtensionFilter;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class NodeJsMainTab extends GenericStackedLaunchTab {

	private Image image;

	@Override
	protected ILaunchTabPiece[] createStack() {
		TargetTabPiece targetPiece = new TargetTabPiece();
		targetPiece.setBrowseFilter(new FileExtensionFilter(".js"));
		targetPiece.setTargetValidator(new ITargetResourceValidator() {
			public String validate(IResource target) {
				// The check runs on the lowercased name, so Index.JS passes. The message is shown
				// as the validation error, and null means the target is valid.
				if (!target.getName().toLowerCase().endsWith(".js")) {
					return "Launch target is not a JavaScript file";
				}
				return null;
			}
		});
		return new ILaunchTabPiece[] { targetPiece };
	}

	public String getName() {
		return "Node.JS";
	}

	public Image getImage() {
		// The lock makes the first concurrent calls share one Image instead of each creating one.
		synchronized (this) {
			if (image == null) {
				image = AbstractUIPlugin.imageDescriptorFromPlugin(
						"com.mitator.fdt.haxe.ui",
						"/icons/nodejs-cloud16x16.png")
						.createImage();
			}
		}
		return image;
	}

	public void dispose() {
		super.dispose();
		// Skipped when getImage was never called and no icon exists.
		if (image != null) {
			image.dispose();
		}
	}

}
