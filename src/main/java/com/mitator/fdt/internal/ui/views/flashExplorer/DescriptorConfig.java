/*
 * Describes one icon variant, a base image plus optional warning, error and not-export overlays,
 * and builds its composite image on the first request, then caches it. equals compares the base
 * descriptor by identity and the three flags, so callers can find a config already built for the
 * same combination and reuse its image.
 */
package com.mitator.fdt.internal.ui.views.flashExplorer;

import com.mitator.fdt.ui.FDTPluginImages;

import org.eclipse.jface.resource.ImageDescriptor;

@SuppressWarnings("restriction")
public class DescriptorConfig {

	private ImageDescriptor input;
	private OverlayCompositeExtension descriptor;
	private boolean addedError;
	private boolean addedWarning;
	private final boolean addedNotExport;

	public DescriptorConfig(ImageDescriptor input, boolean addedWarning, boolean addedError, boolean addedNotExport) {
		super();
		this.input = input;
		this.addedWarning = addedWarning;
		this.addedError = addedError;
		this.addedNotExport = addedNotExport;
	}

	/**
	 * This overload takes a DescriptorConfig, so it does not override Object.equals; hash-based
	 * collections still compare by identity.
	 */
	public boolean equals(DescriptorConfig c) {

		if (c.input == input && c.addedError == addedError && c.addedWarning == addedWarning && c.addedNotExport == addedNotExport)
			return true;
		return false;
	}

	/**
	 * Built only once per instance. Warning and error both go bottom left, so when both are set
	 * the error overlay is added after the warning.
	 */
	public ImageDescriptor getDescriptor() {
		if (descriptor == null) {
			descriptor = new OverlayCompositeExtension(input.getImageData());
			if (addedWarning) {
				ImageDescriptor overlay = FDTPluginImages.getImageDescriptor("icons/full/ovr16/warning_co.gif");
				descriptor.addBottomLeft(overlay.getImageData());
			}
			if (addedError) {
				ImageDescriptor overlay = FDTPluginImages.getImageDescriptor("icons/full/ovr16/error_co.gif");
				descriptor.addBottomLeft(overlay.getImageData());
			}
			if (addedNotExport) {
				ImageDescriptor overlay = FDTPluginImages.getImageDescriptor("icons/full/obj16/over_not_export.gif");
				descriptor.addTopLeft(overlay.getImageData());
			}
		}

		return descriptor;
	}

}
