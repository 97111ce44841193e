/*
 * Quick-assist proposal that opens the platform color dialog on the current color and writes the
 * chosen color back into the document region. The text it writes is the prefix, then the alpha in
 * hex when alpha is above zero, then the RGB in hex. Replacing the text and saving through the
 * color proxy are left to the inherited replaceAndSaveColor.
 */
package com.mitator.fdt.internal.ui.editor.quickassist.proposals;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.util.StringUtil;
import com.mitator.fdt.internal.ui.editor.quickassist.color.IColorUsageProxy;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.util.SWTResourceUtil;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.text.edits.MalformedTreeException;

public class ColorPickerProposal extends ColorProposal {
	private final IQuickAssistInvocationContext invocationContext;
	private final String prefix;
	/**
	 * A value of zero or less leaves the alpha out of the written color text.
	 */
	private final int alpha;
	private String colorName;

	public ColorPickerProposal(IQuickAssistInvocationContext invocationContext, String prefix, IRegion region, RGB color, int alpha, String colorName, IColorUsageProxy colorProxy) {
		super(region, color, colorProxy);
		this.invocationContext = invocationContext;
		this.prefix = prefix;
		this.alpha = alpha;
		this.colorName = colorName;
	}
	
	public Image getImage() {
		ImageDescriptor descriptor = FDTUIPlugin.imageDescriptorFromPlugin(FDTUIPlugin.ID_PLUGIN, "icons/full/obj16/circle.gif");
		// The image is cached in the shared SWT image table by descriptor, so it is created on
		// first use and reused after that.
		Image image = SWTResourceUtil.getImageTable().get(descriptor);
		if (image == null) {
			image = descriptor.createImage();
			SWTResourceUtil.getImageTable().put(descriptor, image);
		}
		return image;
	}
	
	public void apply(IDocument document) {
		ColorDialog colorDialog = new ColorDialog(invocationContext.getSourceViewer().getTextWidget().getShell());
		// The dialog opens with the proposal's current color preselected.
		colorDialog.setRGB(color);
		
		Object adapter = FDTCorePlugin.getWorkspace().getAdapter(IScope.class);
		if (!adapter.equals(document)) {
			return;
		}
		RGB newColor = colorDialog.open();
		// open returns null when the dialog is cancelled, and the document is then left unchanged.
		if (newColor != null) {
			String rgb = StringUtil.toHexRgb(newColor);
			// With prefix "0x" and alpha 255, the text is "0x", then the hex of 255, then the
			// six-digit RGB hex.
			String rgbHexStr = (alpha > 0 ? StringUtil.toHex(alpha) : "") + rgb;
			String colorString = prefix + rgbHexStr;
			try {
				String string = document.get(region.getOffset(), region.getLength());
				// Nothing is replaced or saved when the chosen color produces exactly the text
				// already in the region.
				if (!colorString.equals(string)) {
					replaceAndSaveColor(colorString, document);
				}
			} catch (MalformedTreeException e) {
				FDTUIPlugin.log(e);
			} catch (BadLocationException e) {
				FDTUIPlugin.log(e);
			}
		}
	}
	
	@Override
	public String getDisplayString() {
		return new StringBuilder("Select color (").append(colorName).append(")").toString();
	}
}
